/*
 * Declares an empty interface with no members to implement.
 */
package com.navercorp.nid.account

interface NidAccountBackupService
