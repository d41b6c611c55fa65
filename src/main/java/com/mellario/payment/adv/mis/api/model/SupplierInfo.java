/*
 * Pairs one supplier's AdvInfo with its spCodes list; AdvResponse holds one each as rdoAdv and
 * skyAdv.
 */
package com.mellario.payment.adv.mis.api.model;

import java.util.List;

public class SupplierInfo {
    private AdvInfo advInfo;
    private List<String> spCodes;

    public AdvInfo getAdvInfo() {
        return advInfo;
    }

    public List<String> getSpCodes() {
        return spCodes;
    }
}
