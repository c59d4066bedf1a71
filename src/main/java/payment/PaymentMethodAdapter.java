package payment;

import br.com.mibevel.provider.model.PaymentMethod;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Reads a PaymentMethod from the cart JSON and then applies the model's brand rule, which Gson's
 * direct field writes would skip: a debit card (type 5) without a brand gets brand 2.
 */
public class PaymentMethodAdapter implements JsonDeserializer<PaymentMethod> {

    @Override
    public PaymentMethod deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        PaymentMethod method = new Gson().fromJson(json, PaymentMethod.class);
        if (method != null) {
            method.setBrand(method.getBrand());
        }
        return method;
    }
}
