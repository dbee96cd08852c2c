package com.navercorp.nid.account

/**
 * Declares no members, so implementing it adds no behavior.
 */
internal interface NidAccountBackupService
