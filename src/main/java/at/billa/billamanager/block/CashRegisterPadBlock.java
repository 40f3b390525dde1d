/*
 * Defines the register's pad block, registered as cash_register_pad beside the other register
 * parts; it has no behaviour of its own.
 */
package at.billa.billamanager.block;

import net.minecraft.class_2248;
import net.minecraft.class_4970;

public class CashRegisterPadBlock extends class_2248 {
    public CashRegisterPadBlock(class_4970.class_2251 settings) {
        super(settings);
    }
}
