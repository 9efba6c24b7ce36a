package com.dralevia.sandship.runtime.persistence.serializers;

import com.badlogic.gdx.utils.ObjectSet;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.serializers.CompatibleFieldSerializer;

/**
 * The default serializer of every registered class (see Persist). Fields are written with their
 * names, so stored data still reads after fields are added or removed. A field that the stream
 * holds and the class no longer has is skipped, and reported once per class unless
 * {@link #isSilence} is set (debug commands set it while they load foreign data).
 */
public class CustomCompatible<T> extends CompatibleFieldSerializer<T> {
	private static final Logger logger = LoggerFactory.getLogger(CustomCompatible.class);

	public static boolean isSilence = false;

	/**
	 * Shared placeholder for translated strings that are not known (yet).
	 */
	public static InternationalString specialCase = new InternationalString();

	private static final ObjectSet<Class> reportedClasses = new ObjectSet<Class>();

	public CustomCompatible (Kryo kryo, Class type) {
		super(kryo, type);
	}

	@Override
	public T read (Kryo kryo, Input input, Class<T> type) {
		T object = super.read(kryo, input, type);
		// CompatibleFieldSerializer keeps the fields it matched by name in the graph context,
		// with null where the stream holds a field this class does not have.
		Object[] fields = (Object[]) kryo.getGraphContext().get(this);
		if (!isSilence && fields != null) {
			int skipped = 0;
			for (Object field : fields) {
				if (field == null) skipped++;
			}
			if (skipped > 0 && reportedClasses.add(type)) {
				logger.error("Skipped " + skipped + " stored field(s) that " + type.getName() + " no longer has");
			}
		}
		return object;
	}

	public static void dispose () {
		reportedClasses.clear();
	}
}
