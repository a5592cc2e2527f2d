/*
 * Reply shape that lists template types. Each type has an id, a name and a sort number, all
 * read-only.
 */
package com.welletix.im.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of api/guide/1.0/md_guide_typeList.
 */
public class TemplateTypeListRespBody implements Serializable {
    private List<TemplateType> list;

    public List<TemplateType> getList() {
        return list;
    }

    public static class TemplateType implements Serializable {
        private long id;
        private String name;
        /**
         * The number is passed through as it came; this class does not order the list by it.
         */
        private int sortNum;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getSortNum() {
            return sortNum;
        }
    }
}
