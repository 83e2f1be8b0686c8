package com.welravia.common.annotation.helper;

/**
 * desc:@ResInject 读取资源的方式，决定注入到成员变量的值类型
 */
public enum ResType {
    ANIMATION,              // Animation
    BOOLEAN,                // boolean
    COLOR,                  // int
    COLOR_STATE_LIST,       // ColorStateList
    DIMENSION,              // float
    DIMENSION_PIXEL_OFFSET, // int
    DIMENSION_PIXEL_SIZE,   // int
    DRAWABLE,               // Drawable
    INTEGER,                // int
    INT_ARRAY,              // int[]
    STRING,                 // String
    STRING_ARRAY,           // String[]
    TEXT,                   // CharSequence
    TEXT_ARRAY,             // CharSequence[]
    XML                     // XmlResourceParser
}
