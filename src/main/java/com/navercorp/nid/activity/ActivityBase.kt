package com.navercorp.nid.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of every SDK screen; NidActivityBase adds theme, orientation, progress and popups on top.
 */
open class ActivityBase : AppCompatActivity()
