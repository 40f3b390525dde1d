/*
 * Holds one text string for a department sign block. It is saved under the NBT key "text" and
 * reaches clients through the update packet. setText always marks the entity dirty but sends a
 * block update only on a server world.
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
import net.minecraft.class_3218;

public class DepartmentSignBlockEntity extends class_2586 {
    /**
     * Reads never return null, because both text() and setText turn null into "".
     */
    private String text = "";

    public DepartmentSignBlockEntity(class_2338 pos, class_2680 state) {
        super(BillaManagerMod.DEPT_SIGN_BLOCK_ENTITY, pos, state);
    }

    public String text() { return text == null ? "" : text; }

    public void setText(String t) {
        this.text = (t == null ? "" : t);
        method_5431();
        // On a client world the field changes only locally.
        if (this.field_11863 instanceof class_3218) {
            this.field_11863.method_8413(this.field_11867, method_11010(), method_11010(), 3);
        }
    }

    @Override
    public void method_11007(class_2487 tag) {
        super.method_11007(tag);
        tag.method_10582("text", text());
    }

    @Override
    public void method_11014(class_2487 tag) {
        super.method_11014(tag);
        // A missing "text" key reads as "".
        this.text = tag.method_10558("text");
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
