/*
 * Joins the Base64 pieces into one PKCS#8 DER encoding of a fixed RSA private key and decodes it
 * afresh on each privateKey() call.
 */
package com.braranor.pixy.backend;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

/**
 * Stands in for the app's backend: the private half of the RSA-2048 key pair whose public half is
 * the app's asset pixytv_public_key.pem. The qauth login decrypts the client's work key with it.
 */
final class BackendKeys {
    private static final String[] PRIVATE_KEY_PKCS8 = {
            "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQDMMyypjA+XP5QP",
            "lGM8q1fygkLvlBwEWnh2h2zVw4igwXEg1i/zBhkR7F2al4c6T19LP+gJw5z2SoLE",
            "EBP7/IcKsNid3N6apewXunqX1QwDmqfg2l9aWKF6/wX2E5K93duWNkaVE2zu4Xq1",
            "3WbprtQ9wWZoH84QPbXpdpTOsy01LOJ+SfPkzX0WC4ymnVuOAWx+QrFGcYAKMaTg",
            "zq031XKVd1ecxY7frbV0+b71VWXY7f3hFzsWKMLLQ6whpey46UqPC4EIr56BiCtD",
            "KjmegGYfFSqWoSpk33ZC7WZEGM5ESFOrdedWAIF43CZjfsZNPYUggh3IYoQtNAXb",
            "J5zO9IuBAgMBAAECggEATx3EwCw0HjXT9/VWPbtlZ+BwbsLD2Cv1YHc4A9qupRpN",
            "6psSGObT783UtoDfNAhss4sfLClON17HK4/PLmK5L7s1MnTRCroer1LhDNLOxNa3",
            "FLeHGkocxrroZF9RC59Z5OlCj5/nJObX1H7j0MacFRFJzC4GeORwBvSa0zs42NDJ",
            "9dKZWK2iJ9CrlZh7sB7sNJ99s/D8MayDJrTn1XgOgX6/gS1FwBXY/+49S7UHd+HV",
            "yP113Cef8+dwtWO54mMQFzDt/ri4dVB2hIpUSqa+mHnbjgFHlFOQhigXDrvYmmyE",
            "xwPneLc424PggA0uWcCpdD/BOvkA6vY7JjuPI9gDwQKBgQDqiI9O89urs2n5SqQR",
            "daMpQ/GRN2cJ/cbd2nU5LtENOZzFvTRxyJjfK5fr73nSM5quLi0p0KX6ej2WUScp",
            "pZdxbtxahh1SgwIE7OcEywLajpXLAG5OenWQG5aUZixG02hNig8zn0m+pNNtWtk4",
            "S1W53FMjk1JGZVzdw7zMBBkOEwKBgQDe49u4qzAiys8xOB8vOxq14kjf+9ut/xoS",
            "zvBLHnj7w+1FkvoOmU2wKLlxpvvOjioKEJpkP+PuRQMilwYb5WCAn8VHQnaj7ahj",
            "vvHRFgAdExLulwmB2QqD+pG57JLtfMKsZ/e8TBnKOJBDj11NvGP4i40gpwHDyjAj",
            "cvlcK7uimwKBgQDVm+86b6yBo/U/UpZAOK6UpQddxeIZHYSFB7WAkX1h2DlLeFpN",
            "z/A8Qw4pm4GOy+V0AyarURf7HF7/i4ZpziIy9E/KOyB1yFCMf+ChYu2Edh1EOW4+",
            "GBb/W8E4BB8Lmv0Csl3KHKgj9SeEEByLw0Ge+GbYnhNvfl6otOA9yPWw9QKBgHq5",
            "cYDT2VQ+4ShTo3AJFiLxrniNn57FaKDUiqCB7dGKRrnZPJAPPyRwt/LpI5rO0jzq",
            "eWgbea/3FcvU5gs0GBeaYTBkWxjVwbLyLwmWGIfpubHfPd/eFpkmvVhm91uGJ1Zw",
            "hIqMSGL9FAnvBUvJIC55AELrUeBxEmJiawSiG9VjAoGAMoO52XU8Z7DBGLUh0d+T",
            "4npBSq4hOhLIU90eQ8MS31Dre6d0T6PJvzMCio9K2VJVOkAdu4WKZpFvs2VRDljf",
            "7Z7u06MHIqo1CH/1tEB3QKbB2yru6MWGW/gudueMYPzuP5jl/VXmRZxIli2o/DtO",
            "qqja3TmBLQxSjvvfLHXXOUw="
    };

    private BackendKeys() {
    }

    static PrivateKey privateKey() throws Exception {
        byte[] der = Base64.getDecoder().decode(String.join("", PRIVATE_KEY_PKCS8));
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
    }
}
