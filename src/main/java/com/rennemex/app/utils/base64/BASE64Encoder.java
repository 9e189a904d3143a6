package com.rennemex.app.utils.base64;

import android.util.Base64;

/**
 * Base64 text of bytes in the classic encoder's form: lines of 76 characters separated by '\n',
 * no line break at the end.
 */
public class BASE64Encoder {

    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT).trim();
    }
}
