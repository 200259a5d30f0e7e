package com.belmedor.transportsystems.util;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

public class MyTagHandler implements Html.TagHandler {

    /** Tag 处理
     * @param opening  是否开始
     * @param tag 标记
     * @param output 输出
     * @param xmlReader xml阅读器
     */
    @Override
    public void handleTag(boolean opening, String tag, Editable output,
                          XMLReader xmlReader) {

    }

}
