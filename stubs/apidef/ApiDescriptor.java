// Stand-in for Play services' API definition: its name, client factory and client key.
package apidef;

import builders.ClientFactory;

import com.google.android.gms.common.api.d_2;

/**
 * Accepts a null factory or key, unlike Play services' Api, which throws on either.
 */
public final class ApiDescriptor {
    public final String name;
    public final ClientFactory factory;
    public final d_2 key;

    public ApiDescriptor(String name, ClientFactory factory, d_2 key) {
        this.name = name;
        this.factory = factory;
        this.key = key;
    }
}
