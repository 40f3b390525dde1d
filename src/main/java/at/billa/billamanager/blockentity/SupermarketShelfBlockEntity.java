/*
 * Holds three product-id slots for a shelf: index 0 is top, 1 is middle and 2 is bottom. Each slot
 * is saved under its own NBT key and reaches clients through the update packet. slot and setSlot
 * use the same index mapping. Out-of-range reads return "" and out-of-range writes are ignored.
 */
package at.billa.billamanager.blockentity;

import at.billa.billamanager.BillaManagerMod;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;

public class SupermarketShelfBlockEntity extends class_2586 {

    private String slotTop = "";
    private String slotMid = "";
    private String slotBot = "";

    public SupermarketShelfBlockEntity(class_2338 pos, class_2680 state) {
        super(BillaManagerMod.SHELF_BLOCK_ENTITY, pos, state);
    }

    /**
     * Returns "" for a null field or any index outside 0 to 2, so callers never get null.
     */
    public String slot(int index) {
        return switch (index) {
            case 0 -> slotTop == null ? "" : slotTop;
            case 1 -> slotMid == null ? "" : slotMid;
            case 2 -> slotBot == null ? "" : slotBot;
            default -> "";
        };
    }

    public void setSlot(int index, String productId) {
        String id = productId == null ? "" : productId;
        switch (index) {
            case 0 -> slotTop = id;
            case 1 -> slotMid = id;
            case 2 -> slotBot = id;
            // Returns before marking dirty, so setSlot(3, "x") changes nothing and triggers no
            // save or update.
            default -> { return; }
        }

        method_5431();
        // Sends the block update only on the server; on a client the slot changes locally.
        if (field_11863 != null && !field_11863.field_9236) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    @Override
    public void method_11007(class_2487 tag) {
        super.method_11007(tag);
        tag.method_10582("slotTop", slot(0));
        tag.method_10582("slotMid", slot(1));
        tag.method_10582("slotBot", slot(2));
    }

    @Override
    public void method_11014(class_2487 tag) {
        super.method_11014(tag);
        // A missing key reads as "", the same as an empty slot.
        slotTop = tag.method_10558("slotTop");
        slotMid = tag.method_10558("slotMid");
        slotBot = tag.method_10558("slotBot");
    }

    @Override
    public class_2487 method_16887() {
        return method_38244();
    }

    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }
}
