/*
 * Stand-in for the game's world (not the game's code): its entities, side and tick count.
 */
package net.minecraft.unmapped;

import java.util.ArrayList;
import java.util.List;

public class C_19731644 {

    /** Entities in the world. */
    public final List<C_42232651> f_46443210 = new ArrayList<>();
    /** True on the client's copy of the world. */
    public boolean f_46443125;
    /** Ticks since the world began. */
    public long f_46441187;

    /** Adds an entity to the world. */
    public void m_7967324(C_42232651 entity) {
        this.f_46443210.add(entity);
    }

    public List<C_42232651> m_31939869(C_42232651 except, C_82690114 area) {
        List<C_42232651> found = new ArrayList<>();
        for (C_42232651 entity : this.f_46443210) {
            C_82690114 b = entity.f_20114578;
            if (entity != except && b.f_87518512 < area.f_89130367 && b.f_89130367 > area.f_87518512
                    && b.f_80314167 < area.f_98553650 && b.f_98553650 > area.f_80314167
                    && b.f_85940458 < area.f_24562106 && b.f_24562106 > area.f_85940458) {
                found.add(entity);
            }
        }
        return found;
    }
}
