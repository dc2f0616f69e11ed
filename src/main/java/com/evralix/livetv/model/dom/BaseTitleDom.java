/*
 * A list entry holding just a title, empty by default, that always reports PROVIDER_TYPE_TITLE as
 * its item type.
 */
package com.evralix.livetv.model.dom;

public class BaseTitleDom extends ProviderMultiEntity {
    public String title = "";

    public BaseTitleDom(){

    }

    public BaseTitleDom(String title){
        this.title = title;
    }

    @Override
    public int getItemType() {
        return PROVIDER_TYPE_TITLE;
    }
}
