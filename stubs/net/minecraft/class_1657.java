// Stand-in for net.minecraft.entity.player.PlayerEntity (Minecraft 1.20.1); not the real game.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661();
    public final List<Message> messages = new ArrayList<>();
    public class_1703 currentScreenHandler;
    private int nextSyncId;

    /** A message sent to the player: chat, or the action bar when actionBar is set. */
    public record Message(String text, boolean actionBar) {}

    protected class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.PLAYER, world);
        this.profile = profile;
        setUuid(profile.getId());
    }

    public GameProfile method_7334() { return profile; }

    public class_1661 method_31548() { return inventory; }

    public void method_7353(class_2561 message, boolean actionBar) { messages.add(new Message(message.getString(), actionBar)); }

    @Override public class_1799 method_6047() { return inventory.getMainHandStack(); }

    @Override public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? method_6047() : inventory.method_5438(class_1661.OFF_HAND_SLOT);
    }

    public void setMainHandStack(class_1799 stack) { inventory.method_5447(inventory.selectedSlot, stack); }

    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        class_1542 item = new class_1542(getWorld(), stack);
        class_243 p = method_19538();
        item.setPosition(p.field_1352, p.field_1351 + 1.3, p.field_1350);
        getWorld().method_8649(item);
        return item;
    }

    /**
     * Replaces an open menu without calling its close hook and keeps a null menu from createMenu;
     * the game first closes the current screen and returns empty when no menu is created.
     */
    public OptionalInt method_17355(class_3908 factory) {
        if (factory == null) return OptionalInt.empty();
        int syncId = ++nextSyncId;
        currentScreenHandler = factory.createMenu(syncId, inventory, this);
        return OptionalInt.of(syncId);
    }

    /** Leaves the open menu, as the game does when the player closes it. */
    public void closeHandledScreen() {
        if (currentScreenHandler != null) currentScreenHandler.method_7595(this);
        currentScreenHandler = null;
    }
}
