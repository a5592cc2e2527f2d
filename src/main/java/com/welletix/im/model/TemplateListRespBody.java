/*
 * Reply shape with two levels: an outer list of template groups, and inside each group its own
 * list of templates with id, type, title and content. Any of these lists can be null, so a caller
 * walking getList and then getTemplateList has to check each level.
 */
package com.welletix.im.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of api/guide/1.0/md_guide_templateList: groups of templates.
 */
public class TemplateListRespBody implements Serializable {
    private List<TemplateGroup> list;

    public List<TemplateGroup> getList() {
        return list;
    }

    public static class TemplateGroup implements Serializable {
        private List<Template> templateList;

        public List<Template> getTemplateList() {
            return templateList;
        }
    }

    public static class Template implements Serializable {
        private long id;
        private String type;
        private String title;
        private String content;

        public long getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
