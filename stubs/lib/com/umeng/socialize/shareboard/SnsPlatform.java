// Stand-in for Umeng share (not served by any registry): one entry of the share board; mKeyword
// is the keyword given to ShareAction.addButton (or the platform's name).
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    public String mKeyword;
    public String mShowWord;

    public SnsPlatform(String keyword, String showWord) {
        mKeyword = keyword;
        mShowWord = showWord;
    }
}
