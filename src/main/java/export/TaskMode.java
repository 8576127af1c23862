/*
 * Lists the task modes with string values tasks and job, mapped back to their constants by a
 * static block at load; ExportOptions defaults to MULTIPLE_TASKS.
 */
package export;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum TaskMode {
    MULTIPLE_TASKS("tasks"),
    SINGLE_JOB("job");
    
    private static final Map<String, TaskMode> byValue = new HashMap<>();
    private String value;

    static {
        for (TaskMode e : EnumSet.allOf(TaskMode.class)) {
            byValue.put(e.getValue(), e);
        }
    }

    private TaskMode(String name) {
        this.value = name;
    }

    public String getValue() {
        return this.value;
    }
}
