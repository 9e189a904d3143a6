/*
 * An IOException subtype that carries only a caller-supplied error message.
 */
package com.rennemex.app.utils.base64;

import java.io.IOException;

public class CEFormatException extends IOException {
	public CEFormatException(String errString) {
		super(errString);
	}
}
