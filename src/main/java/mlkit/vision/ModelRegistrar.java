/*
 * Instance factory that asks the lookup for its set of Registration components. If the set is
 * empty it returns a new ModelRegistrar. Otherwise it throws the error Errors.forNextElement
 * builds from the iterator.
 */
package mlkit.vision;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import app.boommenu.ComponentLookup;
import components.InstanceFactory;
import registry.Registration;
import util.Errors;

public final class ModelRegistrar implements InstanceFactory {
	public static final ModelRegistrar INSTANCE = new ModelRegistrar();
	
	@Override 
	public Object create(ComponentLookup c) {
		Set kSet = c.setOf(Registration.class);
		ModelRegistrar registrar = new ModelRegistrar();
		new HashMap<>();
		new HashMap<>();
		Iterator iterator = kSet.iterator();
		if (iterator.hasNext()) {
			throw Errors.forNextElement(iterator);
		}
		return registrar;
	}
}
