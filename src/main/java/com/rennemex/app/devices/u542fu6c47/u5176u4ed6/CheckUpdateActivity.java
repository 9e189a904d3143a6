/*
 * Holds one static, mutable File reference that any app code can read or replace.
 */
package com.rennemex.app.devices.u542fu6c47.u5176u4ed6;

import java.io.File;

public class CheckUpdateActivity {

	public static File result1;
}
