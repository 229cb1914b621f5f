// Stand-in for Play services' toString helper: ClassName{name=value, ...}.
package com.google.android.gms.internal.firebase_auth_api;

public final class u4 {
    private final StringBuilder builder;
    private boolean first = true;

    public u4(Object instance) {
        this.builder = new StringBuilder(instance.getClass().getSimpleName()).append('{');
    }

    public u4 a(Object value, String name) {
        if (!this.first) {
            this.builder.append(", ");
        }
        this.first = false;
        this.builder.append(name).append('=').append(value);
        return this;
    }

    @Override
    public String toString() {
        return this.builder.toString() + '}';
    }
}
