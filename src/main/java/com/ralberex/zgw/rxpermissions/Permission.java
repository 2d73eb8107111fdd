/*
 * Immutable record of one permission check: its name, whether it was granted, and whether a
 * rationale should be shown. Two instances are equal only when all three values match.
 */
package com.ralberex.zgw.rxpermissions;

public class Permission {

    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    /**
     * With this constructor the rationale flag defaults to false. Both constructors are
     * package-private, so only this package creates instances.
     */
    Permission(String name, boolean granted) {
        this(name, granted, false);
    }

    Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class is compared, so an instance of a subclass never equals a Permission.
        if (o == null || getClass() != o.getClass()) return false;

        Permission that = (Permission) o;

        if (granted != that.granted) return false;
        if (shouldShowRequestPermissionRationale != that.shouldShowRequestPermissionRationale) {
            return false;
        }
        return name.equals(that.name);
    }

    @Override public int hashCode() {
        // A null name throws here and in equals. The 31-multiplier combination keeps hashCode
        // consistent with equals over the same three fields.
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRequestPermissionRationale ? 1 : 0);
        return result;
    }

    @Override public String toString() {
        return "Permission{"
            + "name='"
            + name
            + '\''
            + ", granted="
            + granted
            + ", shouldShowRequestPermissionRationale="
            + shouldShowRequestPermissionRationale
            + '}';
    }
}
