package com.evralix.livetv.model.dom;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the RetrofitService call that returns it; its fields come with the screens that read
 * them.
 */
public class VideoTitle {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Category> categories = new ArrayList<>();

        public List<Category> getCategories() {
            return categories;
        }

        public static class Category {
            private String cat;
            private int id;
            private String name;

            public Category(String cat, int id, String name) {
                this.cat = cat;
                this.id = id;
                this.name = name;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
