/*
 * Exposes an unbound property reference to ReplicationManager's replicationSettings, not tied to
 * any instance.
 */
package com.prirero.android.services

internal val replicationSettingsProperty
    get() = ReplicationManager::replicationSettings
