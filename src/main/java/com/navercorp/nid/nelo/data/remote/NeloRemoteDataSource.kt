/*
 * Wraps the log API so the repository can post through it.
 */
package com.navercorp.nid.nelo.data.remote

import com.navercorp.nid.nelo.base.network.NeloApi

class NeloRemoteDataSource(val neloApi: NeloApi)
