/*
 * Holds a notification's optional title and replaceable body as a Serializable value.
 */
package com.prirero.android.services.gcm.content

import java.io.Serializable

data class MessageInfo(val title: String?, var body: String?) : Serializable {
    companion object {
        private const val serialVersionUID = -3942307456795557883L
    }
}
