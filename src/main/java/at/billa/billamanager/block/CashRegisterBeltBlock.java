/*
 * Defines the conveyor belt in front of a cash register. CashRegisterBlock places two of them with
 * its own facing and breaks them again when it is removed; placed by hand, a belt faces back
 * toward whoever placed it, like the bar.
 */
package at.billa.billamanager.block;

import net.minecraft.class_1750;
import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2753;
import net.minecraft.class_4970;

public class CashRegisterBeltBlock extends class_2248 {
    public static final class_2753 FACING = class_2383.field_11177;

    public CashRegisterBeltBlock(class_4970.class_2251 settings) {
        super(settings);
        this.method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    public class_2680 method_9605(class_1750 ctx) {
        return this.method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }
}
