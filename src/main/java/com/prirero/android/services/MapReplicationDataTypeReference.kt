package com.prirero.android.services

import com.fasterxml.jackson.core.type.TypeReference

/**
 * Type reference for converting replication data into a map.
 */
class MapReplicationDataTypeReference : TypeReference<Map<String, Any>>() {}
