package game.protocol;

/**
 * Each constant carries a fixed wire number, with PAYLOAD_NOT_SET as 0.
 */
public enum PayloadCase2 implements b.a.a.ga.a_2 {
    TELEPORT_POSITION(2),
    PLAYER_NAME(3),
    PAYLOAD_NOT_SET(0);

    private final int wireValue;

    private PayloadCase2(int wireValue) {
        this.wireValue = wireValue;
    }

    @Override // b.a.a.ga.a_2
    public int b() {
        return this.wireValue;
    }
}
