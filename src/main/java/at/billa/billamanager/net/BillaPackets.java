/*
 * Holds the identifiers of the mod's network channels, each built through BillaManagerMod.id from
 * a fixed string. Constants prefixed C2S name payloads a client sends to the server, and S2C ones
 * name payloads the server sends to clients; the prefix is only a naming convention and nothing
 * here checks direction. The strings are each channel's identity on the wire, so client and server
 * must agree on every one, and renaming one on a single side breaks that channel.
 */
package at.billa.billamanager.net;

import at.billa.billamanager.BillaManagerMod;

import net.minecraft.class_2960;

public final class BillaPackets {
    /**
     * The class holds only static constants, and the private constructor keeps it from being
     * instantiated.
     */
    private BillaPackets() {}

    // client -> server
    public static final class_2960 C2S_SET_PRICE = BillaManagerMod.id("c2s_set_price");
    public static final class_2960 C2S_DELETE_PRICE = BillaManagerMod.id("c2s_delete_price");
    public static final class_2960 C2S_SET_PRODUCT_NAME = BillaManagerMod.id("c2s_set_product_name");
    public static final class_2960 C2S_CART_REMOVE = BillaManagerMod.id("c2s_cart_remove");
    public static final class_2960 C2S_TOGGLE_BUILD = BillaManagerMod.id("c2s_toggle_build");
    public static final class_2960 C2S_REQUEST_PRICES = BillaManagerMod.id("c2s_request_prices");
    public static final class_2960 C2S_SET_SHOP_CORNER_A = BillaManagerMod.id("c2s_set_shop_corner_a");
    public static final class_2960 C2S_SET_SHOP_CORNER_B = BillaManagerMod.id("c2s_set_shop_corner_b");
    public static final class_2960 C2S_SET_ENTRANCE = BillaManagerMod.id("c2s_set_entrance");
    public static final class_2960 C2S_SET_EXIT = BillaManagerMod.id("c2s_set_exit");
    public static final class_2960 C2S_SET_CHECKOUT = BillaManagerMod.id("c2s_set_checkout");

    public static final class_2960 C2S_TOGGLE_PLACEMENT = BillaManagerMod.id("c2s_toggle_placement");

    public static final class_2960 C2S_CLEAR_CART = BillaManagerMod.id("c2s_clear_cart");

    public static final class_2960 C2S_REQUEST_MINISIGN_EDIT = BillaManagerMod.id("c2s_request_minisign_edit");
    public static final class_2960 C2S_SET_MINISIGN_PRODUCT = BillaManagerMod.id("c2s_set_minisign_product");
    public static final class_2960 C2S_GIVE_MINISIGN = BillaManagerMod.id("c2s_give_minisign");

    public static final class_2960 C2S_GIVE_SELF_CHECKOUT = BillaManagerMod.id("c2s_give_self_checkout");
    public static final class_2960 C2S_PAY_SELF_CHECKOUT = BillaManagerMod.id("c2s_pay_self_checkout");

    public static final class_2960 C2S_GIVE_SHELF = BillaManagerMod.id("c2s_give_shelf");
    public static final class_2960 C2S_SET_SHELF_SLOT = BillaManagerMod.id("c2s_set_shelf_slot");

    public static final class_2960 C2S_GIVE_DEPT_SIGN = BillaManagerMod.id("c2s_give_dept_sign");
    public static final class_2960 C2S_SET_DEPT_SIGN_TEXT = BillaManagerMod.id("c2s_set_dept_sign_text");

    public static final class_2960 C2S_GIVE_LIGHT_RAIL = BillaManagerMod.id("c2s_give_light_rail");

    public static final class_2960 C2S_TOGGLE_COMMAND_LOCK = BillaManagerMod.id("c2s_toggle_command_lock");

    public static final class_2960 C2S_TOGGLE_AXE_LOCK = BillaManagerMod.id("c2s_toggle_axe_lock");

    // server -> client
    public static final class_2960 S2C_OPEN_ADMIN = BillaManagerMod.id("s2c_open_admin");
    public static final class_2960 S2C_PRICES = BillaManagerMod.id("s2c_prices");
    public static final class_2960 S2C_CART = BillaManagerMod.id("s2c_cart");
    public static final class_2960 S2C_ALARM = BillaManagerMod.id("s2c_alarm");

    public static final class_2960 S2C_OPEN_MINISIGN_EDIT = BillaManagerMod.id("s2c_open_minisign_edit");

    public static final class_2960 S2C_MODES = BillaManagerMod.id("s2c_modes");

    public static final class_2960 S2C_OPEN_SELF_CHECKOUT = BillaManagerMod.id("s2c_open_self_checkout");

    public static final class_2960 S2C_OPEN_SHELF_EDIT = BillaManagerMod.id("s2c_open_shelf_edit");

    public static final class_2960 S2C_OPEN_DEPT_SIGN_EDIT = BillaManagerMod.id("s2c_open_dept_sign_edit");
}
