package com.sylevo.sdk.model;

import java.util.List;

/**
 * Answer of gamecode: the gift list.
 */
public class GiftFragmentJBean extends BaseData {
    private List<GiftDatas> data;

    public List<GiftDatas> getData() {
        return data;
    }
}
