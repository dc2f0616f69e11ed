package com.seltara.ad.protocol;

import java.util.List;

/**
 * The ad config answered by the ad server (AdEnvironment.URL_SERVER): the providers (ad platforms with
 * their app ids) and, per page and type, the ad with its units. Read by Gson, kept by AdManager.
 */
public class AdBeanX {
    private List<ProvidersBean> providers;
    private List<ConfigsBean> configs;

    public List<ProvidersBean> getProviders() {
        return providers;
    }

    public void setProviders(List<ProvidersBean> providers) {
        this.providers = providers;
    }

    public List<ConfigsBean> getConfigs() {
        return configs;
    }

    public void setConfigs(List<ConfigsBean> configs) {
        this.configs = configs;
    }

    public static class ProvidersBean {
        private int id;
        private int provider;
        private String name;
        private String app_id;
        private String app_key;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getProvider() {
            return provider;
        }

        public void setProvider(int provider) {
            this.provider = provider;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getApp_id() {
            return app_id;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public String getApp_key() {
            return app_key;
        }

        public void setApp_key(String app_key) {
            this.app_key = app_key;
        }

    }

    public static class ConfigsBean {
        private String page;
        private String type;
        private AdBean ad;
        /** Whether the ad debug screen shows this place's units (not in the server's config). */
        private boolean expanded;

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public AdBean getAd() {
            return ad;
        }

        public void setAd(AdBean ad) {
            this.ad = ad;
        }

        public static class AdBean {
            private int id;
            private String name;
            private int refresh_interval;
            private List<UnitsBean> units;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getRefresh_interval() {
                return refresh_interval;
            }

            public void setRefresh_interval(int refresh_interval) {
                this.refresh_interval = refresh_interval;
            }

            public List<UnitsBean> getUnits() {
                return units;
            }

            public void setUnits(List<UnitsBean> units) {
                this.units = units;
            }

            /** All units as served; the debug screen lists them and checks the ones to use. */
            public List<UnitsBean> getUnitsOriginal() {
                return units;
            }

            public static class UnitsBean {
                private int id;
                private String name;
                private int type;
                private int provider_id;
                private String placement_id;
                private int placement_type;
                private int content_type;
                private String render_type;
                private long request_timeout;
                private CustomBean customBean;
                private IvaBean iva;
                private boolean checked;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public int getProvider_id() {
                    return provider_id;
                }

                public void setProvider_id(int provider_id) {
                    this.provider_id = provider_id;
                }

                public String getPlacement_id() {
                    return placement_id;
                }

                public void setPlacement_id(String placement_id) {
                    this.placement_id = placement_id;
                }

                public int getPlacement_type() {
                    return placement_type;
                }

                public void setPlacement_type(int placement_type) {
                    this.placement_type = placement_type;
                }

                public int getContent_type() {
                    return content_type;
                }

                public void setContent_type(int content_type) {
                    this.content_type = content_type;
                }

                public String getRender_type() {
                    return render_type;
                }

                public void setRender_type(String render_type) {
                    this.render_type = render_type;
                }

                public long getRequest_timeout() {
                    return request_timeout;
                }

                public void setRequest_timeout(long request_timeout) {
                    this.request_timeout = request_timeout;
                }

                public CustomBean getCustomBean() {
                    return customBean;
                }

                public void setCustomBean(CustomBean customBean) {
                    this.customBean = customBean;
                }

                public IvaBean getIva() {
                    return iva;
                }

                public void setIva(IvaBean iva) {
                    this.iva = iva;
                }

                public boolean isChecked() {
                    return checked;
                }

                public void setChecked(boolean checked) {
                    this.checked = checked;
                }

                public static class CustomBean {
                    private int id;
                    private String name;
                    private String description;
                    private int app_id;
                    private String app_name;
                    private String bundle_id;
                    private int duration;
                    private String hint;
                    private int content_type;
                    private String content_url;
                    private String recommend;
                    private int jump_type;
                    private String jump_url;
                    private int action;
                    private String show_url;
                    private List<String> show_urls;
                    private String click_url;
                    private List<String> click_urls;
                    private boolean cancelable;

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getDescription() {
                        return description;
                    }

                    public void setDescription(String description) {
                        this.description = description;
                    }

                    public int getApp_id() {
                        return app_id;
                    }

                    public void setApp_id(int app_id) {
                        this.app_id = app_id;
                    }

                    public String getApp_name() {
                        return app_name;
                    }

                    public void setApp_name(String app_name) {
                        this.app_name = app_name;
                    }

                    public String getBundle_id() {
                        return bundle_id;
                    }

                    public void setBundle_id(String bundle_id) {
                        this.bundle_id = bundle_id;
                    }

                    public int getDuration() {
                        return duration;
                    }

                    public void setDuration(int duration) {
                        this.duration = duration;
                    }

                    public String getHint() {
                        return hint;
                    }

                    public void setHint(String hint) {
                        this.hint = hint;
                    }

                    public int getContent_type() {
                        return content_type;
                    }

                    public void setContent_type(int content_type) {
                        this.content_type = content_type;
                    }

                    public String getContent_url() {
                        return content_url;
                    }

                    public void setContent_url(String content_url) {
                        this.content_url = content_url;
                    }

                    public String getRecommend() {
                        return recommend;
                    }

                    public void setRecommend(String recommend) {
                        this.recommend = recommend;
                    }

                    public int getJump_type() {
                        return jump_type;
                    }

                    public void setJump_type(int jump_type) {
                        this.jump_type = jump_type;
                    }

                    public String getJump_url() {
                        return jump_url;
                    }

                    public void setJump_url(String jump_url) {
                        this.jump_url = jump_url;
                    }

                    public int getAction() {
                        return action;
                    }

                    public void setAction(int action) {
                        this.action = action;
                    }

                    public String getShow_url() {
                        return show_url;
                    }

                    public void setShow_url(String show_url) {
                        this.show_url = show_url;
                    }

                    public List<String> getShow_urls() {
                        return show_urls;
                    }

                    public void setShow_urls(List<String> show_urls) {
                        this.show_urls = show_urls;
                    }

                    public String getClick_url() {
                        return click_url;
                    }

                    public void setClick_url(String click_url) {
                        this.click_url = click_url;
                    }

                    public List<String> getClick_urls() {
                        return click_urls;
                    }

                    public void setClick_urls(List<String> click_urls) {
                        this.click_urls = click_urls;
                    }

                    public boolean isCancelable() {
                        return cancelable;
                    }

                    public void setCancelable(boolean cancelable) {
                        this.cancelable = cancelable;
                    }

                }

                public static class IvaBean {
                    private int id;
                    private int gravity;
                    private int style;
                    private int width;
                    private int height;
                    private int padding;
                    private String image_url;
                    private int jump_type;
                    private String jump_url;
                    private List<String> show_urls;
                    private List<String> click_urls;

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public int getGravity() {
                        return gravity;
                    }

                    public void setGravity(int gravity) {
                        this.gravity = gravity;
                    }

                    public int getStyle() {
                        return style;
                    }

                    public void setStyle(int style) {
                        this.style = style;
                    }

                    public int getWidth() {
                        return width;
                    }

                    public void setWidth(int width) {
                        this.width = width;
                    }

                    public int getHeight() {
                        return height;
                    }

                    public void setHeight(int height) {
                        this.height = height;
                    }

                    public int getPadding() {
                        return padding;
                    }

                    public void setPadding(int padding) {
                        this.padding = padding;
                    }

                    public String getImage_url() {
                        return image_url;
                    }

                    public void setImage_url(String image_url) {
                        this.image_url = image_url;
                    }

                    public int getJump_type() {
                        return jump_type;
                    }

                    public void setJump_type(int jump_type) {
                        this.jump_type = jump_type;
                    }

                    public String getJump_url() {
                        return jump_url;
                    }

                    public void setJump_url(String jump_url) {
                        this.jump_url = jump_url;
                    }

                    public List<String> getShow_urls() {
                        return show_urls;
                    }

                    public void setShow_urls(List<String> show_urls) {
                        this.show_urls = show_urls;
                    }

                    public List<String> getClick_urls() {
                        return click_urls;
                    }

                    public void setClick_urls(List<String> click_urls) {
                        this.click_urls = click_urls;
                    }

                }

            }

        }

    }

}
