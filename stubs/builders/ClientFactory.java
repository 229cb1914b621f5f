// Stand-in for Play services' client builder; kind tells which client it builds.
package builders;

public final class ClientFactory {
    public final int kind;

    public ClientFactory(int kind) {
        this.kind = kind;
    }
}
