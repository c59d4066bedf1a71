/*
 * Adds the service's request headers to each call, reading the shared config again for every
 * request. It starts from a base map of five headers. It then adds optional headers only when
 * their values are non-null and non-empty. Finally it writes them all with header(), replacing
 * same-named headers already on the request.
 */
package app.http

import util.DensityUtils
import br.com.mibevel.service.singleton.MibevelServiceConfig
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val builder = original.newBuilder()

        val headers = mutableMapOf(
            "x-api-key" to MibevelServiceConfig.apiKey,
            "mibevel-device-type" to "2",
            "mibevel-device-id" to MibevelServiceConfig.deviceId,
            "SessionKey" to (MibevelServiceConfig.sessionKey ?: ""),
            "mibevel-app-version" to MibevelServiceConfig.versionName
        )

        // apply runs even when scope is null; isNullOrEmpty covers both null and empty and
        // smart-casts this for the assignment.
        MibevelServiceConfig.scope.apply {
            if (!isNullOrEmpty()) headers["mibevel-scope"] = this
        }

        MibevelServiceConfig.salesChannel?.channel?.apply {
            if (isNotEmpty()) headers["mibevel-saleschannel"] = this
        }

        // The white-label id and selected postal code headers come from this interceptor; they are
        // absent from the client built in ApiClient.
        MibevelServiceConfig.whiteLabelId.apply { if (!isNullOrEmpty()) headers["mibevel-whitelabel-id"] = this }
        MibevelServiceConfig.whiteLabelSelectedPostalCode.also { if (!it.isNullOrEmpty()) headers["mibevel-selected-postalcode"] = it }
        MibevelServiceConfig.deliveryInfo.apply { if (!isNullOrEmpty()) headers["mibevel-delivery-info"] = this }
        MibevelServiceConfig.teleSalesCredentials?.also {
            it.email.apply { if (isNullOrEmpty().not()) headers["mibevel-telesale-email"] = this }
            it.password.apply {
                if (
                    isNullOrEmpty().not()
                ) headers["mibevel-telesale-password"] = this
            }
            it.utm.apply { if (isNullOrEmpty().not()) headers["mibevel-utm-source"] = this }
        }
        // The client token is added only when DensityUtils.isCodFlavor is true, and then only if
        // it is non-empty.
        if (DensityUtils.isCodFlavor) MibevelServiceConfig.clientToken.apply {
            if (!isNullOrEmpty()) headers["mibevel-client-token"] = this
        }
        headers.forEach {
            builder.header(it.key, it.value)
        }

        return chain.proceed(builder.build())

    }
}
