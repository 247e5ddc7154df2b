/*
 * Gson model of a part's homework: a list of groups, each carrying a type string and one list per
 * exercise form, from which type picks the one to read. Every item class has a public done field
 * that callers can set directly, next to fields that are only read after parsing. All nested
 * classes are Serializable too, which Java serialization of the whole tree requires.
 */
package com.alretra.alretra.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Homework groups of a part (homeworkDetail gives the DataBean list). DataBean.type "1".."6"
 * picks which txdata list is filled; t4data is a list of word/image sets. Each item's done is
 * 1/0 from the server, null when not sent.
 */
public class PracticeBean implements Serializable {

    /**
     * Null when the body has no data key, since Gson leaves unset fields at their defaults;
     * setData lets a caller swap in a whole new list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private int id;
        /**
         * A String, not an int: compare it with equals against "1" to "6", as == on a parsed
         * string is not a value comparison.
         */
        private String type;
        private String desc;
        private String desc_voice;
        private List<T1dataBean> t1data;
        private List<T2dataBean> t2data;
        private List<T3dataBean> t3data;
        /**
         * Two levels deep: each inner list is one word/image set, so t4data.get(k) is the k-th set
         * and t4data.get(k).get(j) one item in it.
         */
        private List<List<T4dataBean>> t4data;
        private List<T5dataBean> t5data;
        private List<T6dataBean> t6data;

        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getDesc() {
            return desc;
        }

        public String getDesc_voice() {
            return desc_voice;
        }

        public List<T1dataBean> getT1data() {
            return t1data;
        }

        public List<T2dataBean> getT2data() {
            return t2data;
        }

        public List<T3dataBean> getT3data() {
            return t3data;
        }

        public List<List<T4dataBean>> getT4data() {
            return t4data;
        }

        public List<T5dataBean> getT5data() {
            return t5data;
        }

        public List<T6dataBean> getT6data() {
            return t6data;
        }

        /** Listen to a word, pick its image. title is the audio path; "true" the 0-based answer index in ans. */
        public static class T1dataBean implements Serializable {
            /**
             * An Integer so it can be null when the server omits it, apart from 0; unboxing a null
             * into an int throws NullPointerException, so check for null before comparing.
             */
            public Integer done;
            private int id;
            private String title;
            private String eng;
            private String chn;
            /**
             * Image paths to choose from; trueAnswer indexes into this list, so with three images
             * and trueAnswer 2 the third image is correct.
             */
            private List<String> ans;
            /**
             * The JSON key "true" is a Java keyword and cannot name a field, so SerializedName
             * maps it onto trueAnswer.
             */
            @SerializedName("true")
            private int trueAnswer;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getEng() {
                return eng;
            }

            public String getChn() {
                return chn;
            }

            public List<String> getAns() {
                return ans;
            }

            public int getTrueAnswer() {
                return trueAnswer;
            }
        }

        /** Listen to a sentence, pick its image; same form as T1. */
        public static class T2dataBean implements Serializable {
            /**
             * Same nullable rule as in T1: test for null before reading it as an int.
             */
            public Integer done;
            private int id;
            private String title;
            private String eng;
            private String chn;
            private List<String> ans;
            /**
             * Same "true" key mapping and 0-based index into ans as in T1.
             */
            @SerializedName("true")
            private int trueAnswer;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getEng() {
                return eng;
            }

            public String getChn() {
                return chn;
            }

            public List<String> getAns() {
                return ans;
            }

            public int getTrueAnswer() {
                return trueAnswer;
            }
        }

        /** Look at an image, say the word. */
        public static class T3dataBean implements Serializable {
            /**
             * Nullable like every other done field in these item classes.
             */
            public Integer done;
            private int id;
            private String voice;
            private String eng;
            private String chn;
            private String pic_path;

            public int getId() {
                return id;
            }

            public String getVoice() {
                return voice;
            }

            public String getEng() {
                return eng;
            }

            public String getChn() {
                return chn;
            }

            public String getPic_path() {
                return pic_path;
            }
        }

        /** Connect words and images. */
        public static class T4dataBean implements Serializable {
            /**
             * Nullable like the other done fields; each item of a set carries its own.
             */
            public Integer done;
            private int id;
            private String eng;
            private String chn;
            private String pic_path;
            private String voice;

            public int getId() {
                return id;
            }

            public String getEng() {
                return eng;
            }

            public String getChn() {
                return chn;
            }

            public String getPic_path() {
                return pic_path;
            }

            public String getVoice() {
                return voice;
            }
        }

        /** Watch a video, read the sentence; path is the sentence audio. */
        public static class T5dataBean implements Serializable {
            /**
             * Nullable like the other done fields.
             */
            public Integer done;
            private int id;
            private String video_path;
            private String eng;
            private String chn;
            private String pic_path;
            private String path;

            public int getId() {
                return id;
            }

            public String getVideo_path() {
                return video_path;
            }

            public String getEng() {
                return eng;
            }

            public String getChn() {
                return chn;
            }

            public String getPic_path() {
                return pic_path;
            }

            public String getPath() {
                return path;
            }
        }

        /** Watch a video, answer the question: videos for correct/incorrect/no answer, two rounds. */
        public static class T6dataBean implements Serializable {
            /**
             * Nullable like the other done fields.
             */
            public Integer done;
            private int id;
            private String keyword;
            private String main_question;
            private String main_question_pic;
            /**
             * The suffix numbers the round: correct1, incorrect1 and no_answer1 belong to round
             * one and the fields ending in 2 to round two, so a wrong answer in round two means
             * incorrect2.
             */
            private String correct1;
            private String incorrect1;
            private String no_answer1;
            private String correct2;
            private String incorrect2;
            private String no_answer2;

            public int getId() {
                return id;
            }

            public String getKeyword() {
                return keyword;
            }

            public String getMain_question() {
                return main_question;
            }

            public String getMain_question_pic() {
                return main_question_pic;
            }

            public String getCorrect1() {
                return correct1;
            }

            public String getIncorrect1() {
                return incorrect1;
            }

            public String getNo_answer1() {
                return no_answer1;
            }

            public String getCorrect2() {
                return correct2;
            }

            public String getIncorrect2() {
                return incorrect2;
            }

            public String getNo_answer2() {
                return no_answer2;
            }
        }
    }
}
