package app.bible;

import java.util.ArrayList;

/**
 * The tabs of a collection's books, one Topic per book that has tabs.
 */
public class TopicIndex extends ArrayList<Topic> {

    /** The topic of the book code, made when there is none. */
    public Topic get(String code) {
        Topic topic = findTopic(code);
        if (topic == null) {
            topic = new Topic(code);
            add(topic);
        }
        return topic;
    }

    public Topic findTopic(String code) {
        for (Topic topic : this) {
            if (topic.getTarget().equals(code)) {
                return topic;
            }
        }
        return null;
    }

    /** The topic that holds the tab book, or null. */
    public Topic topicOf(Book book) {
        for (Topic topic : this) {
            if (topic.contains(book)) {
                return topic;
            }
        }
        return null;
    }

    public boolean contains(Book book) {
        return topicOf(book) != null;
    }
}
