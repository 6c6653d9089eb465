package com.prirero.android.models

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

/**
 * The app's activation configuration from the directory service: the activation pages (one per
 * way to activate) with their texts and forms, and the public/universal app settings.
 */
data class ActivationInfo(
    @JsonProperty("universal_app_mode") val universalAppMode: Boolean = false,
    @JsonProperty("public_app") val publicApp: Boolean = false,
    @JsonProperty("public_app_url") val publicAppUrl: String = "",
    @JsonProperty("show_foss") val showFoss: Boolean = false,
    @JsonProperty("i18n") val i18n: Map<String, Any?> = mapOf(),
    @JsonProperty("footers") val footers: List<Footer> = listOf(),
    @JsonProperty("pages") val pages: List<ActivationType> = listOf()
) : Serializable {

    /** The ways to activate; [id] is the page type on the wire. */
    enum class Type(val id: String) {
        Standard("standard"),
        PublicLogin("public_login"),
        AccountLogin("account_login"),
        StandardPlus("standard_plus"),
        Sso("sso"),
        ThirdPartyLogin("third_party_login");

        companion object {
            /** The type of a page's type id; Standard for an empty or unknown id. */
            @JvmStatic
            fun fromId(id: String?): Type = values().firstOrNull { it.id == id } ?: Standard
        }
    }

    /** One activation page; a label left null falls back to the caller's default key. */
    data class ActivationType(
        @JsonProperty("type") val type: String = "",
        @JsonProperty("require_legal_consent") val requireLegalConsent: Boolean = false,
        @JsonProperty("endpoint") val endpoint: String? = null,
        @JsonProperty("form") val form: HashMap<String, Field> = hashMapOf(),
        @JsonProperty("title") val title: String? = null,
        @JsonProperty("text") val text: String? = null,
        @JsonProperty("placeholder") val placeholder: String? = null,
        @JsonProperty("hint") val hint: String? = null,
        @JsonProperty("continue_label") val continueLabel: String? = null,
        @JsonProperty("email_placeholder") val emailPlaceholder: String? = null,
        @JsonProperty("password_label") val passwordLabel: String? = null,
        @JsonProperty("password_placeholder") val passwordPlaceholder: String? = null,
        @JsonProperty("confirm_password_label") val confirmPasswordLabel: String? = null,
        @JsonProperty("hint_password_key") val hintPasswordKey: String? = null,
        @JsonProperty("login_button_title") val loginButtonTitle: String? = null,
        @JsonProperty("forgotten_password_label") val forgottenPasswordLabel: String? = null,
        @JsonProperty("account_login_wrong_password") val accountLoginWrongPassword: String? = null,
        @JsonProperty("sign_up_button_title") val signUpButtonTitle: String? = null,
        @JsonProperty("sign_up_confirmation_title") val signUpConfirmationTitle: String? = null,
        @JsonProperty("sign_up_confirmation_text") val signUpConfirmationText: String? = null,
        @JsonProperty("sign_up_confirmation_open_email_button") val signUpConfirmationOpenEmailButton: String? = null,
        @JsonProperty("sign_up_confirmation_secondary_text") val signUpConfirmationSecondaryText: String? = null,
        @JsonProperty("sign_up_confirmation_secondary_button_title") val signUpConfirmationSecondaryButtonTitle: String? = null,
        @JsonProperty("confirmation_title") val confirmationTitle: String? = null,
        @JsonProperty("confirmation_text") val confirmationText: String? = null,
        @JsonProperty("confirmation_open_email_button") val confirmationOpenEmailButton: String? = null,
        @JsonProperty("confirmation_secondary_text") val confirmationSecondaryText: String? = null,
        @JsonProperty("confirmation_secondary_button_title") val confirmationSecondaryButtonTitle: String? = null,
        @JsonProperty("email_form_create_title") val emailFormCreateTitle: String? = null,
        @JsonProperty("email_form_update_title") val emailFormUpdateTitle: String? = null,
        @JsonProperty("email_resend_dialog_title") val emailResendDialogTitle: String? = null,
        @JsonProperty("email_resend_dialog_message") val emailResendDialogMessage: String? = null
    ) : Serializable

    /** A form input of an activation page. */
    @Parcelize
    data class Field(
        @JsonProperty("order") val order: Int = 0,
        @JsonProperty("type") val type: String = "",
        @JsonProperty("label") val label: String = "",
        @JsonProperty("placeholder") val placeholder: String = "",
        @JsonProperty("optional") val optional: Boolean = false,
        @JsonProperty("values") val values: List<Value> = listOf()
    ) : Parcelable, Serializable {

        enum class FieldType(val id: String) {
            Textfield("textfield"),
            Number("number"),
            Password("password"),
            Email("email"),
            Select("select"),
            Unknown("");

            companion object {
                /** The type named (case ignored); Unknown for any other name. */
                @JvmStatic
                fun fromString(type: String?): FieldType =
                    values().firstOrNull { it != Unknown && it.id.equals(type, ignoreCase = true) } ?: Unknown
            }
        }
    }

    /** A choice of a select field: its (translatable) text and the identifier sent. */
    @Parcelize
    data class Value(
        @JsonProperty("text") val text: String? = null,
        @JsonProperty("identifier") val identifier: String? = null
    ) : Parcelable, Serializable

    /** A landing page footer link (label: a branding key): a web page (url) or a mail (email, subject, body). */
    data class Footer(
        @JsonProperty("label") val label: String? = null,
        @JsonProperty("url") val url: String = "",
        @JsonProperty("email") val email: String? = null,
        @JsonProperty("subject") val subject: String? = null,
        @JsonProperty("body") val body: String? = null
    ) : Serializable
}
