/*
 * Maps coin packages to their coin counts and display prices, and turns an encrypted external
 * payment id into a checkout link. Prices are in dollars for the PayPal provider and in reais for
 * any other provider. Unknown packages give zero coins and a "?" price. The checkout link comes
 * from decrypting the bytes with the session crypto, parsing them as an ExternalId message and
 * choosing a URL by which id is set.
 */
package app.game.util;

import game.protocol.ClientContext.Payment;
import app.net.crypto.SessionCrypto;
import com.google.protobuf.InvalidProtocolBufferException;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class PaymentHelper {
    public static int getCoinAmount(Payment.PackageType pack) {
        switch (pack) {
            case COINS_600: return 600;
            case COINS_1800: return 1800;
            case COINS_3600: return 3600;
            case COINS_7200: return 7200;
            default: return 0;
        }
    }

    private static String getUsdPrice(Payment.PackageType pack) {
        switch (pack) {
            case COINS_600: return "$5.99";
            case COINS_1800: return "$16.99";
            case COINS_3600: return "$31.99";
            case COINS_7200: return "$59.99";
            default: return "?";
        }
    }

    private static String getBrlPrice(Payment.PackageType pack) {
        switch (pack) {
            case COINS_600: return "R$29.90";
            case COINS_1800: return "R$84.90";
            case COINS_3600: return "R$159.90";
            case COINS_7200: return "R$299.90";
            default: return "?";
        }
    }

    public static String getPriceText(Payment.PaymentType provider, Payment.PackageType pack) {
        // Any provider other than PAYPAL, including an unset one, falls through to the BRL table.
        return provider == Payment.PaymentType.PAYPAL ? getUsdPrice(pack) : getBrlPrice(pack);
    }

    public static String getCheckoutUrl(com.google.protobuf.ByteString externalId, SessionCrypto crypto) {
        Payment.ExternalId response;
        try {
            response = Payment.ExternalId.parseFrom(crypto.decrypt(externalId.toByteArray()));
        } catch (InvalidProtocolBufferException e) {
            // An InvalidProtocolBufferException is rethrown unchecked, so callers need no try block.
            throw new GdxRuntimeException("Could not parse payment external ID bytes: " + externalId);
        }

        // Only the presence of the PayPal id is tested; without it the PicPay branch is always
        // taken.
        return response.hasPaypalId()
            ? "https://www.paypal.com/checkoutnow?token=" + response.getPaypalId()
            : "https://app.picpay.com/checkout/" + response.getPicpayId();
    }
}
