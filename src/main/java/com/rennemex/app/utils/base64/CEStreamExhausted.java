/*
 * An IOException subtype with no message and no members of its own.
 */
package com.rennemex.app.utils.base64;

import java.io.IOException;

public class CEStreamExhausted extends IOException { }
