/*
 * Holds one client session's state: the player records, a StatPool, the player bytes, and the
 * current selection. The selection is stored as both a name and an index, which are set separately
 * and not kept in step.
 */
package app.session;

import game.protocol.ModernProtocol;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

public class Session {
    
    private final List<ModernProtocol.PlayersResponse.Record> records = new ArrayList<>();
    private final StatPool stats = new StatPool();
    
    private ByteString player;
    
    private String selectedKey;
    /**
     * Starts at -1 until an index is set.
     */
    private int selectedIndex = -1;
    
    public ByteString getPlayer() {
        return player;
    }
    
    /**
     * Scans the records in order and returns the first whose name equals selectedKey. It returns
     * null if there is no match, including when no key has been set.
     */
    public ModernProtocol.PlayersResponse.Record findSelectedRecord() {
        for (ModernProtocol.PlayersResponse.Record record : records) {
            if (record.getName().equals(selectedKey)) {
                return record;
            }
        }
        return null;
    }
    
    /**
     * Returns the live list, so callers fill and clear it directly.
     */
    public List<ModernProtocol.PlayersResponse.Record> getRecords() {
        return records;
    }
    
    public StatPool getStats() {
        return stats;
    }
    
    public int getSelectedIndex() {
        return selectedIndex;
    }
    
    public void setPlayer(ByteString player) {
        this.player = player;
    }
    
    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
    }
    
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
    
}
