/*
 * Holds a front and a back product id for a small sign. Every setter ends in syncAndPersist, which
 * marks the entity dirty. On a server it also records the pair in the world-wide BillaState, keyed
 * by block position, marks that state dirty, and sends a block update to clients. The ids are kept
 * in two places: this entity's NBT and BillaState. readNbt restores only the NBT copy and leaves
 * BillaState unchanged.
 */
package at.billa.billamanager.blockentity;

import at.billa.billamanager.BillaManagerMod;
import at.billa.billamanager.BillaState;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

public class MiniBillaSignBlockEntity extends class_2586 {
    private String front = "";
    private String back  = "";

    public MiniBillaSignBlockEntity(class_2338 pos, class_2680 state) {
        super(BillaManagerMod.MINI_SIGN_BLOCK_ENTITY, pos, state);
    }

    /**
     * Getters return "" instead of null, so NBT writes and BillaState always get a string.
     */
    public String frontProductId() { return front == null ? "" : front; }
    public String backProductId()  { return back  == null ? "" : back;  }

    public void setFrontProductId(String id) {
        this.front = id == null ? "" : id;
        syncAndPersist();
    }

    public void setBackProductId(String id) {
        this.back = id == null ? "" : id;
        syncAndPersist();
    }

    /**
     * Sets both ids with one sync instead of two.
     */
    public void setBoth(String f, String b) {
        this.front = f == null ? "" : f;
        this.back  = b == null ? "" : b;
        syncAndPersist();
    }

    private void syncAndPersist() {
        method_5431();
        // On a client, only the local fields and the dirty flag change; BillaState is not touched.
        if (this.field_11863 instanceof class_3218 srv) {
            BillaState billaState = BillaState.get(srv);
            billaState.rememberMiniSign(this.field_11867, frontProductId(), backProductId());
            // Marks BillaState dirty so the remembered sign is saved with the world.
            billaState.method_80();

            this.field_11863.method_8413(this.field_11867, method_11010(), method_11010(), 3);
        }
    }

    @Override
    public void method_11007(class_2487 tag) {
        super.method_11007(tag);
        tag.method_10582("front", frontProductId());
        tag.method_10582("back",  backProductId());
    }

    @Override
    public void method_11014(class_2487 tag) {
        super.method_11014(tag);
        this.front = tag.method_10558("front");
        this.back  = tag.method_10558("back");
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
