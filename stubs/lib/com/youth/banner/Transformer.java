// Stand-in for youth Banner 1.4 (not served by any registry): page-change animations. Only the
// plain slide of the ViewPager (Default) is used by the app.
package com.youth.banner;

public enum Transformer {
    Default
}
