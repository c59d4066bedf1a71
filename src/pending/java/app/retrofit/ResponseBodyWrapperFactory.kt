package app.retrofit

import androidx.core.view.V_2
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

class ResponseBodyWrapperFactory: Converter.Factory() {
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // nextResponseBodyConverter skips this factory, so the delegate comes from a factory
        // registered after it; Retrofit throws if none handles the type.
        val delegate: Converter<ResponseBody, String?> =
            retrofit.nextResponseBodyConverter(this, type, annotations)
        return V_2(delegate)
    }
}
