/*
 * Computes where a resource of a given size sits, centered in a bounds rectangle, when scaled to
 * fit inside it (fit) or to cover it (fill). Both methods work out the width and height scale
 * factors and scale the resource by the smaller or larger one. The origin comes from the bounds'
 * size alone, so it is relative to the bounds' top-left corner.
 */
package com.syletia.vimoutil.util;

public class RectUtil {

    /**
     * Example: bounds 200x100 and resource 100x100 give scales 2 and 1. The height scale wins, so
     * the result is 100x100 at (50, 0).
     */
    public static CGRect rectAspectFit(CGRect bounds, CGSize resource) {

        CGRect rect = new CGRect();

        float boundsRatio = bounds.size.width / resource.width;
        float resourceRatio = bounds.size.height / resource.height;

        if (resourceRatio < boundsRatio) {
            rect.size.width = bounds.size.height / resource.height * resource.width;
            rect.size.height = bounds.size.height;
        } else if (boundsRatio < resourceRatio) {
            rect.size.width = bounds.size.width;
            rect.size.height = bounds.size.width / resource.width * resource.height;
        } else {
            rect.size.width = bounds.size.width;
            rect.size.height = bounds.size.height;
        }

        rect.origin.x = (bounds.size.width - rect.size.width) / 2;
        rect.origin.y = (bounds.size.height - rect.size.height) / 2;

        return rect;
    }

    /**
     * With the same 200x100 bounds and 100x100 resource, the larger width scale wins, giving
     * 200x200 at (0, -50). A negative origin means the result overflows the bounds.
     */
    public static CGRect rectAspectFill(CGRect bounds, CGSize resource) {

        CGRect rect = new CGRect();

        float boundsRatio = bounds.size.width / resource.width;
        float resourceRatio = bounds.size.height / resource.height;

        if (resourceRatio > boundsRatio) {
            rect.size.width = bounds.size.height / resource.height * resource.width;
            rect.size.height = bounds.size.height;
        } else if (boundsRatio > resourceRatio) {
            rect.size.width = bounds.size.width;
            rect.size.height = bounds.size.width / resource.width * resource.height;
        } else {
            rect.size.width = bounds.size.width;
            rect.size.height = bounds.size.height;
        }

        rect.origin.x = (bounds.size.width - rect.size.width) / 2;
        rect.origin.y = (bounds.size.height - rect.size.height) / 2;

        return rect;
    }
}
