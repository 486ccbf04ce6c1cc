/*
 * Serializable, mutable reward made of a name and a value. Equality, hashing and the string form
 * all cover both fields.
 */
package io.presage.common.reward.model;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class RewardItem implements Serializable {
    private String name;
    private String value;

    public final String getName() {
        return this.name;
    }

    /**
     * Both fields can change after construction, so mutating an item already stored in a
     * hash-based collection changes its hash code.
     */
    public final void setName(String str) {
        this.name = str;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String str) {
        this.value = str;
    }

    public RewardItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public final String toString() {
        return "RewardItem(name=" + this.name + ", value=" + this.value + ")";
    }

    @Override
    public final int hashCode() {
        int result = 0;
        // A null field counts as 0; for example, name null and value "a" gives 0 * 31 + 97 = 97.
        int iHashCode = (this.name != null ? this.name.hashCode() : 0) * 31;
        if (this.value != null) {
            result = this.value.hashCode();
        }
        return iHashCode + result;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same instance is always equal. Otherwise both name and value must match under Intrinsics.areEqual.
        if (this != obj) {
            if (obj instanceof RewardItem) {
                RewardItem item = (RewardItem) obj;
                // Intrinsics.areEqual treats two nulls as equal, so items whose fields are both
                // null compare equal.
                if (Intrinsics.areEqual(this.name, item.name) && Intrinsics.areEqual(this.value, item.value)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
