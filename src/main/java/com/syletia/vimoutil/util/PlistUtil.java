package com.syletia.vimoutil.util;

import com.dd.plist.NSArray;
import com.dd.plist.NSObject;

import java.util.List;

/** Helpers for dd-plist values. */
public class PlistUtil {
    /** The list's elements, in order, as an NSArray (elements that are not NSObjects are wrapped). */
    public static NSArray listToNSArray(List<?> list) {
        NSArray array = new NSArray(list.size());
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            array.setValue(i, o instanceof NSObject ? o : NSObject.fromJavaObject(o));
        }
        return array;
    }
}
