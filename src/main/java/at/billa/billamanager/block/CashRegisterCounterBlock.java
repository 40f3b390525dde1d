/*
 * Defines the counter beside a cash register. CashRegisterBlock places it in its default state to
 * the register's left and breaks it again when the register is removed.
 */
package at.billa.billamanager.block;

import net.minecraft.class_2248;
import net.minecraft.class_4970;

public class CashRegisterCounterBlock extends class_2248 {
    public CashRegisterCounterBlock(class_4970.class_2251 settings) {
        super(settings);
    }
}
