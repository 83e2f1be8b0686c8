/*
 * Pairs an injected object with the ID of its parent view so the pair can be compared by value.
 * Two instances are equal when their parent IDs match and their values are equal, with two null
 * values counting as equal.
 */
package com.welravia.common.annotation.helper;

/**
 * 封装View注入的对象和对应的ParentView的ID
 *
 */
public class ViewInjectInfo {
    public Object value;
    public int parentId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ViewInjectInfo)) return false;

        ViewInjectInfo that = (ViewInjectInfo) o;

        if (parentId != that.parentId) return false;
        if (value == null) {
            if (that.value != null) {
                return false;
            }
        } else if (!value.equals(that.value)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = value != null ? value.hashCode() : 0;
        // Example: a value hashing to 5 with parentId 3 gives 31 * 5 + 3 = 158. A null value
        // contributes 0, giving just the parentId.
        result = 31 * result + parentId;
        return result;
    }
}
