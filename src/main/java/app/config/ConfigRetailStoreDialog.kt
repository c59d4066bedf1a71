package app.config

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so absent JSON keys stay null. Callers need their own fallback
 * texts and must treat a null allowAddProductToCart as unset.
 */
data class ConfigRetailStoreDialog(
        /**
         * Texto do botão da página de produto
         */
        @SerializedName("pdpButtonText")
        val pdpButtonText: String? = null,

    /**
         * Texto do botão da página de listagem
         */
        @SerializedName("plpButtonText")
        val plpButtonText: String? = null,

    /**
         * Título do modal de lojas
         */
        @SerializedName("warningTitleText")
        val warningTitleText: String? = null,

    /**
         * Mensagem do modal de lojas
         */
        @SerializedName("warningBodyText")
        val warningBodyText: String? = null,

    /**
         * Texto do botão do modal de lojas
         */
        @SerializedName("warningButtonText")
        val warningButtonText: String? = null,

    /**
         * Condição se deve ou não adicionar produto ao carrinho
         */
        @SerializedName("allowAddProductToCart")
        val allowAddProductToCart: Boolean? = null
)
