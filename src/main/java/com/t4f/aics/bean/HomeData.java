/*
 * Groups the help center, important attention and self-service beans in one object with plain
 * getters and setters and no other logic. Each part stays null until its setter is called, so
 * readers of this object must allow for any of the three being missing.
 */
package com.t4f.aics.bean;

public class HomeData extends BaseBean {

    private HelpCenterBean helpCenterBean;
    private ImportantAttentionBean importantAttentionBean;
    private SelfServiceBean selfServiceBean;

    public SelfServiceBean getSelfServiceBean() {
        return selfServiceBean;
    }

    public void setSelfServiceBean(SelfServiceBean selfServiceBean) {
        this.selfServiceBean = selfServiceBean;
    }

    public ImportantAttentionBean getImportantAttentionBean() {
        return importantAttentionBean;
    }

    public void setImportantAttentionBean(ImportantAttentionBean importantAttentionBean) {
        this.importantAttentionBean = importantAttentionBean;
    }

    public HelpCenterBean getHelpCenterBean() {
        return helpCenterBean;
    }

    public void setHelpCenterBean(HelpCenterBean helpCenterBean) {
        this.helpCenterBean = helpCenterBean;
    }
}
