/*
 * A plan list searched linearly by id; the first match wins, and null means none.
 */
package plan;

import java.util.ArrayList;
import java.util.Iterator;

public class PlanList extends ArrayList<Plan>
{
    public Plan findById(String id)
    {
        Iterator<Plan> iterator = iterator();
        while(iterator.hasNext())
        {
            Plan plan = iterator.next();
            // A plan whose id is null throws here.
            if(plan.getId().equals(id))
            {
                return plan;
            }
        }
        return null;
    }
}
