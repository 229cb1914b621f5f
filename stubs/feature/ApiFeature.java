// Stand-in for Play services' API feature: a named feature a client asks of the service.
package feature;

public final class ApiFeature {
    public final String name;

    public ApiFeature(String name) {
        this.name = name;
    }
}
