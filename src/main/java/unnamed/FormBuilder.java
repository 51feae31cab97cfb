/*
 * Turns a JSON screen description into a live form. loadUrl fetches text through the shared
 * resource loader, and loadFromString parses text; when its type is 1, buildForm pushes a new Form
 * on the form stack and fills it. Form attributes, commands, nested widgets and styles are applied
 * at once. If the form names a style_url, they go instead to a callback built with this builder
 * and the form JSON. Style sections may name an id that is looked up in the builder's style table,
 * and images load on threads started through the resource loader. One shared builder holds the
 * current form, loader thread and style table, and the static helpers at the end give other code
 * in the package access to that private state.
 */
package unnamed;

/**
 * A single shared instance does all the work. Each build replaces the form field, and id lookups
 * in every style call read the one style table held here.
 */
public final class FormBuilder {
    
    // Singleton instance
    private static FormBuilder instance = null;

    /**
     * The form being built or shown. buildForm replaces it with each new form, goBack replaces it
     * with the form left on top of the stack, and addComponents falls back to it when it is given
     * no host.
     */
    public Form form;
    
    Container rootContainer;
    
    /**
     * Set and read only through the static setLoadKey and getLoadKey helpers below.
     */
    private String loadKey;
    
    // Style table looked up by id
    private JsonObject styleTable;
    
    // Current loader thread
    private LoaderThread loaderThread;
    
    /**
     * Creates the builder on the first call; every later call returns that same object.
     */
    public static FormBuilder getInstance() {
        if (instance == null) {
            instance = new FormBuilder();
        }
        return instance;
    }
    
    /**
     * Loads content from a URL
     */
    public final void loadUrl(String url) {
        // Show loading indicator
        com.tristit.controller.AppController.getInstance().showBusy();
        
        // Pending work on the shared loader is cancelled first. cancelLoad then stops the thread
        // from an earlier loadUrl, if it is still alive, before the new thread is stored in
        // loaderThread.
        ResourceLoader.getInstance().cancelPending();
        // Process the loaded content
        LoadSuccessCallback successCallback = new LoadSuccessCallback(this);
        
        // Handle load failure
        LoadFailureCallback failureCallback = new LoadFailureCallback(this);
    
        // Stop any running load
        cancelLoad();
        
        // Start the load operation
        loaderThread = ResourceLoader.getInstance().loadResource(url, successCallback, failureCallback);
    }
    
    /**
     * Cancels any ongoing load operations
     */
    public final void cancelLoad() {
        // Acts only when a thread from loadUrl is stored and still alive. It asks that thread to
        // cancel, interrupts it so a blocking wait is broken, clears the field so a second call
        // does nothing, and hides the busy indicator. A thread that has already finished stays in
        // the field and the busy indicator is left alone.
        if (loaderThread != null && loaderThread.isAlive()) {
            loaderThread.cancel();
            loaderThread.interrupt();
            loaderThread = null;
            // Hide loading indicator
            com.tristit.controller.AppController.getInstance().hideBusy();
        }
    }
    
    /**
     * Loads content from a string
     */
    public final void loadFromString(String content) {
        // Parses the whole string as one JSON object and reads its integer type. A JsonException
        // from either step is shown through the app controller's error display instead of being
        // thrown to the caller.
        try {
            JsonObject json = new JsonObject(content);
            int type = json.getInt("type");
            
            // Only type 1 is handled. {"type":1,"form":{...}} builds a form, while {"type":2}
            // returns quietly with no error and no change to the current form.
            if (type == 1) { // Form type
                buildForm(json);
            }
        } catch (JsonException e) {
            // Handle JSON error
            com.tristit.controller.AppController.getInstance().showError(e.getMessage());
        }
    }
    
    /**
     * Builds a form from JSON
     */
    private Screen buildForm(JsonObject json) {
        // The new form replaces the builder's current one and is pushed on the stack before any of
        // its JSON is read. A form whose JSON then fails therefore still stays on the stack.
        form = new Form();
        // Add to form stack
        FormStack.getInstance().push(form);
        
        try {
            // The description lives under the key form. Everything after this point reads from
            // that nested object, not from the outer object that carries the type.
            JsonObject formJson = json.getObject("form");
            
            // Check for style URL
            if (formJson.has("style_url")) {
                // Create callback for style URL
                StyleUrlCallback styleCallback = new StyleUrlCallback(this, formJson);
                // Load style URL; a failure shows the error and takes the busy indicator down
                ResourceLoader.getInstance().loadResource(formJson.getString("style_url"), styleCallback, new LoadFailureCallback(this));
            } else {
                // Apply form attributes
                applyFormAttributes(formJson);
            }
        } catch (JsonException e) {
            // Errors from reading the form object or applying its attributes end here. The form
            // already pushed stays on the stack, and this path does not call hideBusy.
            com.tristit.controller.AppController.getInstance().showError(e.getMessage());
        }
        
        // loadFromString ignores this return value; the same form is also reachable through the
        // form field.
        return form;
    }
    
    /**
     * Applies form attributes from JSON
     */
    private void applyFormAttributes(JsonObject json) throws JsonException {
        // Layout
        if (json.has("layout")) {
            // Layout codes pick the manager: 11 FlowLayout, 14 BorderLayout, 12 GridLayout(1), 13
            // GridLayout(2), 16 GridBagLayout from lay_w and lay_h, and 15 TableLayout from lay_r
            // and lay_c. Any other code leaves both the layout and the stored layout type
            // unchanged. The stored type matters later, because addComponents checks for 14 to
            // decide whether each child must carry a blyt_al position.
            int layout = json.getInt("layout");
            
            if (layout == 11) {
                form.setLayoutType(layout);
                form.setLayout(new FlowLayout());
            } else if (layout == 14) {
                form.setLayoutType(layout);
                form.setLayout(new BorderLayout());
            } else if (layout == 12) {
                form.setLayoutType(layout);
                form.setLayout(new GridLayout(1));
            } else if (layout == 13) {
                form.setLayoutType(layout);
                form.setLayout(new GridLayout(2));
            } else if (layout == 16) {
                form.setLayoutType(layout);
                // GridBagLayout takes lay_w first and lay_h second, in that order.
                int xWeight = json.getInt("lay_w");
                int yWeight = json.getInt("lay_h");
                form.setLayout(new GridBagLayout(xWeight, yWeight));
            } else if (layout == 15) {
                // The JSON gives columns in lay_c and rows in lay_r, but the constructor takes
                // rows first. For example, lay_c 3 and lay_r 2 build TableLayout(2, 3). Both keys
                // are read before the type is stored, so a missing key throws before the layout
                // type changes.
                int clm = json.getInt("lay_c");
                int row = json.getInt("lay_r");
                form.setLayoutType(layout);
                form.setLayout(new TableLayout(row, clm));
            }
        }
        
        // Scroll
        if (json.has("scroll")) {
            JsonArray scrollArr = json.getArray("scroll");
            
            // A one-element scroll array sets a single flag for both directions. A two-element
            // array sets x then y separately; for example, [false,true] calls
            // setScrollableX(false) and setScrollableY(true). Any other length is ignored.
            if (scrollArr.size() == 1) {
                form.setScrollable(scrollArr.getBoolean(0));
            } else if (scrollArr.size() == 2) {
                boolean scrollX = scrollArr.getBoolean(0);
                boolean scrollY = scrollArr.getBoolean(1);
                form.setScrollableX(scrollX);
                form.setScrollableY(scrollY);
            }
        }
        
        // Formdata
        if (json.has("formdata")) {
            // Having a formdata key marks the form as carrying form data and hands it the formdata
            // object.
            form.setHasFormData(true);
            JsonObject fd = json.getObject("formdata");
            form.setFormData(fd);
        }
        
        // Title
        if (json.has("title")) {
            form.setTitle(json.getString("title"));
        }
        
        // Title component
        if (json.has("title_com")) {
            JsonObject c = json.getObject("title_com");
            // The label comes from the form itself, so every setting below changes the form's own
            // title component and creates no new label.
            Label titleLabel = form.getTitleLabel();
            
            // Set title text
            if (c.has("text")) {
                // text is an array: element 0 is the string, and the optional element 1 is an
                // alignment code that defaults to 1. Codes map 1 to 1, 2 to 3, 3 to 0 and 4 to 2
                // for setTextAlignment; ["Home",2], for example, sets alignment 3. Any other code
                // leaves the label's alignment as it was.
                JsonArray txt = c.getArray("text");
                titleLabel.setText(txt.getString(0));
                
                int align = 1;
                if (txt.size() > 1) {
                    align = txt.getInt(1);
                }
                
                if (1 == align) {
                    titleLabel.setTextAlignment(1);
                } else if (2 == align) {
                    titleLabel.setTextAlignment(3);
                } else if (3 == align) {
                    titleLabel.setTextAlignment(0);
                } else if (4 == align) {
                    titleLabel.setTextAlignment(2);
                }
            }
            
            // Set gap
            if (c.has("gap")) {
                int gap = c.getInt("gap");
                titleLabel.setGap(gap);
            }
            
            // Load image
            if (c.has("img")) {
                // Element 0 of img is the URL. The callback receives the whole array, the URL and
                // the title label, and the title has its own failure callback.
                JsonArray imgArr = c.getArray("img");
                String imgUrl = imgArr.getString(0);
                
                // Create image callback for title
                TitleImageCallback imageCallback = new TitleImageCallback(this, imgArr, imgUrl, titleLabel);
                // Handle image load failure
                TitleImageFailureCallback failureCallback = new TitleImageFailureCallback(this);
                
                // loadImage may return null, and then nothing is started. A returned thread is
                // started through the loader's startThread.
                Thread thread = ResourceLoader.getInstance().loadImage(imgUrl, imageCallback, failureCallback);
                if (thread != null) {
                    ResourceLoader.getInstance().startThread(thread);
                }
            }
            
            // Style
            if (c.has("style")) {
                JsonObject st = c.getObject("style");
                // The title style goes through the same id lookup in the style table as any other
                // widget style.
                applyComponentStyle(st, titleLabel);
            }
            
            // Align
            if (c.has("align")) {
                // Widget alignment uses a different mapping from text alignment: 1 stays 1, 2
                // becomes 3 and 5 becomes 4. Codes 3 and 4 are ignored here.
                int align = c.getInt("align");
                if (align == 1) {
                    titleLabel.setAlignment(1);
                } else if (align == 2) {
                    titleLabel.setAlignment(3);
                } else if (align == 5) {
                    titleLabel.setAlignment(4);
                }
            }
            
            // Coordinates
            if (c.has("x")) {
                // Each coordinate is optional and set on its own; an absent key leaves the label's
                // current value.
                titleLabel.setX(c.getInt("x"));
            }
            if (c.has("y")) {
                titleLabel.setY(c.getInt("y"));
            }
            if (c.has("w")) {
                titleLabel.setW(c.getInt("w"));
            }
            if (c.has("h")) {
                titleLabel.setH(c.getInt("h"));
            }
        }
        
        // Commands
        if (json.has("commands")) {
            // The commands are added in array order.
            JsonArray cmds = json.getArray("commands");
            
            for (int i = 0; i < cmds.size(); i++) {
                JsonObject com = cmds.getObject(i);
                
                // The command id is its array position, counted from 0, so the third entry gets id
                // 2. A command without text throws and stops every attribute that follows.
                Command command = new Command(com.getString("text"), i);
                
                if (com.has("action")) {
                    JsonObject action = com.getObject("action");
                    // Each action is kept under its command's id, so each command runs its own.
                    form.setCommandConfig(i, action);
                }
                
                form.addCommand(command);
            }
            
            // One listener, built with this builder, serves every command on the form. It is
            // installed only when the JSON has a commands key.
            CommandListener commandListener = new CommandListener(this);
            form.setCommandListener(commandListener);
        }
        
        // Components
        if (json.has("components")) {
            // Each entry of components is itself an array whose first string names a widget kind.
            // addComponents places those widgets directly on the form.
            JsonArray components = json.getArray("components");
            
            for (int i = 0; i < components.size(); i++) {
                addComponents(components.getArray(i), form);
            }
        }
        
        // Style
        if (json.has("style")) {
            // The form's style is applied after its commands and components exist. This order
            // matters because the softbutton buttons section in applyComponentStyle styles only
            // the buttons the form holds at that moment.
            JsonObject st = json.getObject("style");
            applyComponentStyle(st, form);
        }
        
        // Done! Remove the busy indicator
        com.tristit.controller.AppController.getInstance().hideBusy();
        // Queues a task holding this builder on the UI thread through callSerially, after the busy
        // indicator has been hidden.
        postUiUpdate();
    }
    
    /**
     * Adds components to a form or container
     */
    private void addComponents(JsonArray array, LayoutHost host) throws JsonException {
        // Element 0 names the kind and is compared without regard to case: buttons, labels,
        // textfields, checkbox, textareas or containers. Elements from index 1 onward are one JSON
        // object per widget, so ["Labels",{...},{...}] adds two labels. An unknown kind adds
        // nothing. Each widget is fully configured before it is attached to its host.
        if (array.getString(0).equalsIgnoreCase("buttons")) {
            for (int i = 1; i < array.size(); i++) {
                JsonObject comp = array.getObject(i);
                Button button = new Button();
                
                // Text
                if (comp.has("text")) {
                    // Buttons read the same text array as labels: the string, then an optional
                    // code from 1 to 4 that maps to 1, 3, 0 and 2.
                    JsonArray text = comp.getArray("text");
                    button.setText(text.getString(0));
                    
                    int txtAlign = 1;
                    if (text.size() > 1) {
                        txtAlign = text.getInt(1);
                    }
                    
                    if (1 == txtAlign) {
                        button.setTextAlignment(1);
                    } else if (2 == txtAlign) {
                        button.setTextAlignment(3);
                    } else if (3 == txtAlign) {
                        button.setTextAlignment(0);
                    }
                    if (4 == txtAlign) {
                        button.setTextAlignment(2);
                    }
                }
                
                // Gap
                if (comp.has("gap")) {
                    button.setGap(comp.getInt("gap"));
                }
                
                // Image
                if (comp.has("img")) {
                    // Each image slot has its own callback class. img is the normal image; img_s
                    // and img_p are keyed separately. Every callback receives the array, its URL
                    // and the button. Button images pass no failure callback, unlike labels and
                    // the title.
                    JsonArray img = comp.getArray("img");
                    String imgUrl = img.getString(0);
                    
                    ButtonImageCallback imageCallback = new ButtonImageCallback(this, img, imgUrl, button);
                    
                    Thread thread = ResourceLoader.getInstance().loadImage(imgUrl, imageCallback, null);
                    if (thread != null) {
                        ResourceLoader.getInstance().startThread(thread);
                    }
                }
                
                // Selected Image
                if (comp.has("img_s")) {
                    // The img_s image is loaded and started in the same way as img, with its own
                    // callback class.
                    JsonArray img = comp.getArray("img_s");
                    String imgUrl = img.getString(0);
                    
                    ButtonSelectedImageCallback imageCallback = new ButtonSelectedImageCallback(this, img, imgUrl, button);
                    
                    Thread thread = ResourceLoader.getInstance().loadImage(imgUrl, imageCallback, null);
                    if (thread != null) {
                        ResourceLoader.getInstance().startThread(thread);
                    }
                }
                
                // Pressed Image
                if (comp.has("img_p")) {
                    // The img_p image follows the same steps with a third callback class.
                    JsonArray img = comp.getArray("img_p");
                    String imgUrl = img.getString(0);
                    
                    ButtonPressedImageCallback imageCallback = new ButtonPressedImageCallback(this, img, imgUrl, button);
                    
                    Thread thread = ResourceLoader.getInstance().loadImage(imgUrl, imageCallback, null);
                    if (thread != null) {
                        ResourceLoader.getInstance().startThread(thread);
                    }
                }
                
                // Style
                if (comp.has("style")) {
                    JsonObject st = comp.getObject("style");
                    applyComponentStyle(st, button);
                }
                
                // Align
                if (comp.has("align")) {
                    int align = comp.getInt("align");
                    if (align == 1) {
                        button.setAlignment(1);
                    } else if (align == 2) {
                        button.setAlignment(3);
                    } else if (align == 5) {
                        button.setAlignment(4);
                    }
                }
                
                // Action
                if (comp.has("action")) {
                    JsonObject action = comp.getObject("action");
                    // Each button gets its own listener, holding this builder and that button's
                    // action object.
                    button.addActionListener(new ActionListener(this, action));
                }
                
                // Coordinates
                if (comp.has("x")) {
                    button.setX(comp.getInt("x"));
                }
                if (comp.has("y")) {
                    button.setY(comp.getInt("y"));
                }
                if (comp.has("w")) {
                    button.setW(comp.getInt("w"));
                }
                if (comp.has("h")) {
                    button.setH(comp.getInt("h"));
                }
                
                // If the current host is null, use the form
                LayoutHost currentHost = host;
                // With a null host, the widget goes on the builder's current form.
                if (currentHost == null) {
                    currentHost = form;
                }
                
                // Border layout alignment
                if (currentHost.getLayoutType() == 14) {
                    // When the host's layout type is 14, every widget must carry blyt_al: 18
                    // North, 19 Center, 20 South, 21 West and 22 East. A missing key throws out of
                    // the whole build, and any other value leaves the widget unattached.
                    int blytAl = comp.getInt("blyt_al");
                    if (blytAl == 21) currentHost.addToLayout(button, "West");
                    else if (blytAl == 22) currentHost.addToLayout(button, "East");
                    else if (blytAl == 20) currentHost.addToLayout(button, "South");
                    else if (blytAl == 18) currentHost.addToLayout(button, "North");
                    else if (blytAl == 19) currentHost.addToLayout(button, "Center");
                } else {
                    // Any other layout type, including a host whose type was never set, takes the
                    // widget without a constraint.
                    currentHost.addWidget(button);
                }
                
                // Focus
                if (comp.has("focus") && comp.getBoolean("focus")) {
                    // Focus is requested only after the widget has been attached to its host.
                    button.requestFocus();
                }
            }
        }
        
        // Labels
        if (array.getString(0).equalsIgnoreCase("labels")) {
            // Labels follow the button steps, but without selected or pressed images and without
            // actions. Their image load does pass a failure callback.
            for (int i = 1; i < array.size(); i++) {
                JsonObject comp = array.getObject(i);
                Label label = new Label();
                
                // Text
                if (comp.has("text")) {
                    JsonArray text = comp.getArray("text");
                    label.setText(text.getString(0));
                    
                    int txtAlign = 1;
                    if (text.size() > 1) {
                        txtAlign = text.getInt(1);
                    }
                    
                    if (1 == txtAlign) {
                        label.setTextAlignment(1);
                    } else if (2 == txtAlign) {
                        label.setTextAlignment(3);
                    } else if (3 == txtAlign) {
                        label.setTextAlignment(0);
                    } else if (4 == txtAlign) {
                        label.setTextAlignment(2);
                    }
                }
                
                // Gap
                if (comp.has("gap")) {
                    label.setGap(comp.getInt("gap"));
                }
                
                // Image
                if (comp.has("img")) {
                    JsonArray img = comp.getArray("img");
                    String imgUrl = img.getString(0);
                    
                    // The label, its URL and the img array go to the callback, and a
                    // label-specific failure callback is paired with it.
                    LabelImageCallback imageCallback = new LabelImageCallback(this, img, imgUrl, label);
                    LabelImageFailureCallback failureCallback = new LabelImageFailureCallback(this);
                    
                    Thread thread = ResourceLoader.getInstance().loadImage(imgUrl, imageCallback, failureCallback);
                    if (thread != null) {
                        ResourceLoader.getInstance().startThread(thread);
                    }
                }
                
                // Style
                if (comp.has("style")) {
                    JsonObject st = comp.getObject("style");
                    applyComponentStyle(st, label);
                }
                
                // Align
                if (comp.has("align")) {
                    int align = comp.getInt("align");
                    if (align == 1) {
                        label.setAlignment(1);
                    } else if (align == 2) {
                        label.setAlignment(3);
                    } else if (align == 5) {
                        label.setAlignment(4);
                    }
                }
                
                // Coordinates
                if (comp.has("x")) {
                    label.setX(comp.getInt("x"));
                }
                if (comp.has("y")) {
                    label.setY(comp.getInt("y"));
                }
                if (comp.has("w")) {
                    label.setW(comp.getInt("w"));
                }
                if (comp.has("h")) {
                    label.setH(comp.getInt("h"));
                }
                
                // If the current host is null, use the form
                LayoutHost currentHost = host;
                if (currentHost == null) {
                    currentHost = form;
                }
                
                // Border layout alignment
                if (currentHost.getLayoutType() == 14) {
                    int blytAl = comp.getInt("blyt_al");
                    if (blytAl == 21) currentHost.addToLayout(label, "West");
                    else if (blytAl == 22) currentHost.addToLayout(label, "East");
                    else if (blytAl == 20) currentHost.addToLayout(label, "South");
                    else if (blytAl == 18) currentHost.addToLayout(label, "North");
                    else if (blytAl == 19) currentHost.addToLayout(label, "Center");
                } else {
                    currentHost.addWidget(label);
                }
                
                // Focus
                if (comp.has("focus") && comp.getBoolean("focus")) {
                    label.requestFocus();
                }
            }
        }
        
        // TextFields
        if (array.getString(0).equalsIgnoreCase("textfields")) {
            // Text fields can be registered by name and take a column count and a two-flag set.
            // They read the second text element as an input mode rather than an alignment.
            for (int i = 1; i < array.size(); i++) {
                JsonObject comp = array.getObject(i);
                TextField field = new TextField();
                
                // Name
                if (form.isNameable() && comp.has("name")) {
                    String name = comp.getString("name");
                    form.addNamedWidget(name, field);
                }
                
                // Columns
                if (comp.has("col")) {
                    field.setColumns(comp.getInt("col"));
                }
                
                // Set flags
                if (comp.has("set")) {
                    JsonArray set = comp.getArray("set");
                    // set must hold exactly two booleans, [focusable, editable]; [true,false]
                    // gives a field that is focusable but not editable. Any other length is
                    // ignored.
                    if (set.size() == 2) {
                        boolean focusable = set.getBoolean(0);
                        boolean editable = set.getBoolean(1);
                        field.setEditable(editable);
                        field.setFocusable(focusable);
                    }
                }
                
                // Text
                if (comp.has("text")) {
                    JsonArray text = comp.getArray("text");
                    field.setText(text.getString(0));
                    
                    // Whenever text is present, the input mode is set. It defaults to 0 when the
                    // text array has one element and is otherwise passed through as given.
                    int modifier = 0;
                    if (text.size() > 1) {
                        modifier = text.getInt(1);
                    }
                    field.setInputMode(modifier);
                }
                
                // Style
                if (comp.has("style")) {
                    JsonObject st = comp.getObject("style");
                    applyComponentStyle(st, field);
                }
                
                // Align
                if (comp.has("align")) {
                    int align = comp.getInt("align");
                    if (align == 1) {
                        field.setAlignment(1);
                    } else if (align == 2) {
                        field.setAlignment(3);
                    } else if (align == 5) {
                        field.setAlignment(4);
                    }
                }
                
                // Coordinates
                if (comp.has("x")) {
                    field.setX(comp.getInt("x"));
                }
                if (comp.has("y")) {
                    field.setY(comp.getInt("y"));
                }
                if (comp.has("w")) {
                    field.setW(comp.getInt("w"));
                }
                if (comp.has("h")) {
                    field.setH(comp.getInt("h"));
                }
                
                // If the current host is null, use the form
                LayoutHost currentHost = host;
                if (currentHost == null) {
                    currentHost = form;
                }
                
                // Border layout alignment
                if (currentHost.getLayoutType() == 14) {
                    int blytAl = comp.getInt("blyt_al");
                    if (blytAl == 21) currentHost.addToLayout(field, "West");
                    else if (blytAl == 22) currentHost.addToLayout(field, "East");
                    else if (blytAl == 20) currentHost.addToLayout(field, "South");
                    else if (blytAl == 18) currentHost.addToLayout(field, "North");
                    else if (blytAl == 19) currentHost.addToLayout(field, "Center");
                } else {
                    currentHost.addWidget(field);
                }
                
                // Focus
                if (comp.has("focus") && comp.getBoolean("focus")) {
                    field.requestFocus();
                }
            }
        }
        
        // CheckBox
        if (array.getString(0).equalsIgnoreCase("checkbox")) {
            for (int i = 1; i < array.size(); i++) {
                JsonObject comp = array.getObject(i);
                // Checkboxes read no name, gap, image or action. sel sets their initial checked
                // state.
                CheckBox cb = new CheckBox();
                
                // Selected
                if (comp.has("sel")) {
                    boolean selected = comp.getBoolean("sel");
                    cb.setSelected(selected);
                }
                
                // Text
                if (comp.has("text")) {
                    JsonArray text = comp.getArray("text");
                    cb.setText(text.getString(0));
                    
                    int txtAlign = 1;
                    if (text.size() > 1) {
                        txtAlign = text.getInt(1);
                    }
                    
                    if (1 == txtAlign) {
                        cb.setTextAlignment(1);
                    } else if (2 == txtAlign) {
                        cb.setTextAlignment(3);
                    } else if (3 == txtAlign) {
                        cb.setTextAlignment(0);
                    } else if (4 == txtAlign) {
                        cb.setTextAlignment(2);
                    }
                }
                
                // Style
                if (comp.has("style")) {
                    JsonObject st = comp.getObject("style");
                    applyComponentStyle(st, cb);
                }
                
                // Align
                if (comp.has("align")) {
                    int align = comp.getInt("align");
                    if (align == 1) {
                        cb.setAlignment(1);
                    } else if (align == 2) {
                        cb.setAlignment(3);
                    } else if (align == 5) {
                        cb.setAlignment(4);
                    }
                }
                
                // Coordinates
                if (comp.has("x")) {
                    cb.setX(comp.getInt("x"));
                }
                if (comp.has("y")) {
                    cb.setY(comp.getInt("y"));
                }
                if (comp.has("w")) {
                    cb.setW(comp.getInt("w"));
                }
                if (comp.has("h")) {
                    cb.setH(comp.getInt("h"));
                }
                
                // If the current host is null, use the form
                LayoutHost currentHost = host;
                if (currentHost == null) {
                    currentHost = form;
                }
                
                // Border layout alignment
                if (currentHost.getLayoutType() == 14) {
                    int blytAl = comp.getInt("blyt_al");
                    if (blytAl == 21) currentHost.addToLayout(cb, "West");
                    else if (blytAl == 22) currentHost.addToLayout(cb, "East");
                    else if (blytAl == 20) currentHost.addToLayout(cb, "South");
                    else if (blytAl == 18) currentHost.addToLayout(cb, "North");
                    else if (blytAl == 19) currentHost.addToLayout(cb, "Center");
                } else {
                    currentHost.addWidget(cb);
                }
                
                // Focus
                if (comp.has("focus") && comp.getBoolean("focus")) {
                    cb.requestFocus();
                }
            }
        }
        
        // TextAreas
        if (array.getString(0).equalsIgnoreCase("textareas")) {
            for (int i = 1; i < array.size(); i++) {
                JsonObject comp = array.getObject(i);
                // Text areas add rows to the text field steps, and their set array has a different
                // length.
                TextArea area = new TextArea();
                
                // Name
                if (form.isNameable() && comp.has("name")) {
                    String name = comp.getString("name");
                    form.addNamedWidget(name, area);
                }
                
                // Columns
                if (comp.has("col")) {
                    area.setColumns(comp.getInt("col"));
                }
                
                // Rows
                if (comp.has("row")) {
                    area.setRows(comp.getInt("row"));
                }
                
                // Set flags
                if (comp.has("set")) {
                    JsonArray set = comp.getArray("set");
                    // A text area's set needs exactly three booleans, [focusable, editable,
                    // locked]. A two-element array in the text field form is ignored here.
                    if (set.size() == 3) {
                        boolean focusable = set.getBoolean(0);
                        boolean editable = set.getBoolean(1);
                        boolean locked = set.getBoolean(2);
                        area.setLocked(locked);
                        area.setEditable(editable);
                        area.setFocusable(focusable);
                    }
                }
                
                // Text
                if (comp.has("text")) {
                    // Only element 0 of text is used; text areas read no alignment or input mode
                    // from it.
                    JsonArray text = comp.getArray("text");
                    area.setText(text.getString(0));
                }
                
                // Style
                if (comp.has("style")) {
                    JsonObject st = comp.getObject("style");
                    applyComponentStyle(st, area);
                }
                
                // Align
                if (comp.has("align")) {
                    int align = comp.getInt("align");
                    if (align == 1) {
                        area.setAlignment(1);
                    } else if (align == 2) {
                        area.setAlignment(3);
                    } else if (align == 5) {
                        area.setAlignment(4);
                    }
                }
                
                // Coordinates
                if (comp.has("x")) {
                    area.setX(comp.getInt("x"));
                }
                if (comp.has("y")) {
                    area.setY(comp.getInt("y"));
                }
                if (comp.has("w")) {
                    area.setW(comp.getInt("w"));
                }
                if (comp.has("h")) {
                    area.setH(comp.getInt("h"));
                }
                
                // If the current host is null, use the form
                LayoutHost currentHost = host;
                if (currentHost == null) {
                    currentHost = form;
                }
                
                // Border layout alignment
                if (currentHost.getLayoutType() == 14) {
                    int blytAl = comp.getInt("blyt_al");
                    if (blytAl == 21) currentHost.addToLayout(area, "West");
                    else if (blytAl == 22) currentHost.addToLayout(area, "East");
                    else if (blytAl == 20) currentHost.addToLayout(area, "South");
                    else if (blytAl == 18) currentHost.addToLayout(area, "North");
                    else if (blytAl == 19) currentHost.addToLayout(area, "Center");
                } else {
                    currentHost.addWidget(area);
                }
                
                // Focus
                if (comp.has("focus") && comp.getBoolean("focus")) {
                    area.requestFocus();
                }
            }
        }
        
        // Containers
        if (array.getString(0).equalsIgnoreCase("containers")) {
            for (int i = 1; i < array.size(); i++) {
                JsonObject comp = array.getObject(i);
                // Each entry becomes a Panel. Its layout is set first, then its own children are
                // added by a recursive call with the panel as host, so containers can nest to any
                // depth.
                Panel panel = new Panel();
                
                // Layout
                if (comp.has("layout")) {
                    // These are the same layout codes as for the form. The layout must be set
                    // before the children below are added, because their placement checks the
                    // panel's layout type.
                    int layout = comp.getInt("layout");
                    
                    if (layout == 11) {
                        panel.setLayoutType(layout);
                        panel.setLayout(new FlowLayout());
                    } else if (layout == 14) {
                        panel.setLayoutType(layout);
                        panel.setLayout(new BorderLayout());
                    } else if (layout == 12) {
                        panel.setLayoutType(layout);
                        panel.setLayout(new GridLayout(1));
                    } else if (layout == 13) {
                        panel.setLayoutType(layout);
                        panel.setLayout(new GridLayout(2));
                    } else if (layout == 16) {
                        panel.setLayoutType(layout);
                        int xWeight = comp.getInt("lay_w");
                        int yWeight = comp.getInt("lay_h");
                        panel.setLayout(new GridBagLayout(xWeight, yWeight));
                    } else if (layout == 15) {
                        int clm = comp.getInt("lay_c");
                        int row = comp.getInt("lay_r");
                        panel.setLayoutType(layout);
                        panel.setLayout(new TableLayout(row, clm));
                    }
                }
                
                // Components within this panel
                if (comp.has("components")) {
                    JsonArray components = comp.getArray("components");
                    for (int j = 0; j < components.size(); j++) {
                        // The panel is the host here, so a border-layout panel requires blyt_al on
                        // each child, whatever the form's layout is.
                        addComponents(components.getArray(j), panel);
                    }
                }
                
                // Coordinates
                if (comp.has("x")) {
                    panel.setX(comp.getInt("x"));
                }
                if (comp.has("y")) {
                    panel.setY(comp.getInt("y"));
                }
                if (comp.has("w")) {
                    panel.setW(comp.getInt("w"));
                }
                if (comp.has("h")) {
                    panel.setH(comp.getInt("h"));
                }
                
                // Style
                if (comp.has("style")) {
                    JsonObject st = comp.getObject("style");
                    // The panel's style is applied after its children exist and before the panel
                    // itself is attached.
                    applyComponentStyle(st, panel);
                }
                
                // If the current host is null, use the form
                LayoutHost currentHost = host;
                // The panel is attached to its own host last, after its children, coordinates and
                // style are already in place.
                if (currentHost == null) {
                    currentHost = form;
                }
                
                // Border layout alignment
                if (currentHost.getLayoutType() == 14) {
                    int blytAl = comp.getInt("blyt_al");
                    if (blytAl == 21) currentHost.addToLayout(panel, "West");
                    else if (blytAl == 22) currentHost.addToLayout(panel, "East");
                    else if (blytAl == 20) currentHost.addToLayout(panel, "South");
                    else if (blytAl == 18) currentHost.addToLayout(panel, "North");
                    else if (blytAl == 19) currentHost.addToLayout(panel, "Center");
                } else {
                    currentHost.addWidget(panel);
                }
            }
        }
    }
    
    /**
     * Applies component styles from a style table
     */
    private void applyComponentStyle(JsonObject table, Widget widget) throws JsonException {
        // A style object either holds the style sections itself or names an id in the style table.
        // When a table is loaded and has the id, that entry replaces the inline object entirely.
        // When the table lacks the id, nothing is styled. With no table loaded, the inline object
        // is used even if it names an id.
        JsonObject jsonPtr = table;
        
        // Get style by ID
        if (table.has("id")) {
            String id = table.getString("id");
            if (styleTable != null) {
                if (!styleTable.has(id)) {
                    return;
                } else {
                    jsonPtr = styleTable.getObject(id);
                }
            }
        }
        
        // Unselected style
        if (jsonPtr.has("usel")) {
            JsonObject usel = jsonPtr.getObject("usel");
            // usel applies to any widget. The title, softbutton and menu sections apply only to
            // matching widget types and are skipped without error otherwise.
            applyStyleAttributes(widget.getUnselectedStyle(), usel);
        }
        
        // Title style for forms
        if (jsonPtr.has("title")) {
            JsonObject title = jsonPtr.getObject("title");
            if (widget instanceof Form) {
                applyStyleAttributes(((Form)widget).getTitleStyle(), title);
            }
        }
        
        // Button styles
        if (jsonPtr.has("softbutton")) {
            JsonObject softBtn = jsonPtr.getObject("softbutton");
            if (widget instanceof Form) {
                // Soft button style
                if (softBtn.has("inside")) {
                    // inside is applied to all three states of the soft button, so the unselected,
                    // selected and pressed states share every key it sets.
                    JsonObject inside = softBtn.getObject("inside");
                    Style unselected = ((Form)widget).getSoftButton().getUnselectedStyle();
                    Style selected = ((Form)widget).getSoftButton().getSelectedStyle();
                    Style pressed = ((Form)widget).getSoftButton().getPressedStyle();
                    
                    applyStyleAttributes(unselected, inside);
                    applyStyleAttributes(selected, inside);
                    applyStyleAttributes(pressed, inside);
                }
                
                // Buttons style
                if (softBtn.has("buttons")) {
                    JsonObject buttons = softBtn.getObject("buttons");
                    // sel, usel and pres are each optional. A null value leaves that state
                    // unchanged on every button.
                    JsonObject sel = null;
                    JsonObject usel = null;
                    JsonObject pres = null;
                    
                    // Selected style
                    if (buttons.has("sel")) {
                        sel = buttons.getObject("sel");
                    }
                    
                    // Unselected style
                    if (buttons.has("usel")) {
                        usel = buttons.getObject("usel");
                    }
                    
                    // Pressed style
                    if (buttons.has("pres")) {
                        pres = buttons.getObject("pres");
                    }
                    
                    // Apply to all buttons
                    int buttonCount = ((Form)widget).getButtonCount();
                    for (int j = 0; j < buttonCount; j++) {
                        Button button = ((Form)widget).getButton(j);
                        if (usel != null) {
                            applyStyleAttributes(button.getUnselectedStyle(), usel);
                        }
                        if (sel != null) {
                            applyStyleAttributes(button.getSelectedStyle(), sel);
                        }
                        if (pres != null) {
                            applyStyleAttributes(button.getPressedStyle(), pres);
                        }
                    }
                }
            }
        }
        
        // Menu style
        if (jsonPtr.has("menu")) {
            JsonObject menu = jsonPtr.getObject("menu");
            // menu applies to any Screen, a wider check than the Form-only title and softbutton
            // sections.
            if (widget instanceof Screen) {
                applyStyleAttributes(((Screen)widget).getMenuStyle(), menu);
            }
        }
        
        // Selected style
        if (jsonPtr.has("sel")) {
            JsonObject sel = jsonPtr.getObject("sel");
            applyStyleAttributes(widget.getSelectedStyle(), sel);
        }
        
        // Pressed style
        if (jsonPtr.has("pres")) {
            JsonObject pres = jsonPtr.getObject("pres");
            // pres is used only on buttons; other widgets ignore it.
            if (widget instanceof Button) {
                applyStyleAttributes(((Button)widget).getPressedStyle(), pres);
            }
        }
    }
    
    /**
     * Applies style attributes from JSON
     */
    private void applyStyleAttributes(Style s, JsonObject att) throws JsonException {
        // Background color
        if (att.has("bgColor")) {
            // Each key is optional and applied on its own to the given Style. Colors and
            // transparency are passed as raw integers.
            s.setBgColor(att.getInt("bgColor"));
        }
        
        // Foreground color
        if (att.has("fgColor")) {
            s.setFgColor(att.getInt("fgColor"));
        }
        
        // Background transparency
        if (att.has("bgTrans")) {
            s.setBgTransparency(att.getInt("bgTrans"));
        }
        
        // Alignment
        if (att.has("align")) {
            // Uses the same widget alignment mapping as elsewhere: 1 stays 1, 2 becomes 3, 5
            // becomes 4, and every other code is ignored.
            int align = att.getInt("align");
            if (align == 1) {
                s.setAlignment(1);
            } else if (align == 2) {
                s.setAlignment(3);
            } else if (align == 5) {
                s.setAlignment(4);
            }
        }
        
        // Font
        if (att.has("font")) {
            JsonArray font = att.getArray("font");
            // font needs at least three integers, passed in order to Font.createFont. A shorter
            // array is ignored, and elements after the third are unused.
            if (font.size() >= 3) {
                s.setFont(Font.createFont(font.getInt(0), font.getInt(1), font.getInt(2)));
            }
        }
        
        // Bitmap font
        if (att.has("bmfont")) {
            // bmfont picks a named bitmap font from the app controller. A one-element array picks
            // by size code 44, 45 or 46. A two-element array picks the bold font when element 1 is
            // true and otherwise picks by size as before. Any other size or length leaves f null,
            // and the style's font is kept.
            Font f = null;
            JsonArray font = att.getArray("bmfont");
            if (font.size() == 1) {
                int size = font.getInt(0);
                switch (size) {
                    case 44:
                        f = com.tristit.controller.AppController.bitmapFonts.getFont("Lucida_s");
                        break;
                    case 45:
                        f = com.tristit.controller.AppController.bitmapFonts.getFont("Lucida");
                        break;
                    case 46:
                        f = com.tristit.controller.AppController.bitmapFonts.getFont("Lucida_l");
                        break;
                }
            } else if (font.size() == 2) {
                // The bold flag takes precedence over size, so [44,true] and [46,true] both give
                // the same bold font.
                boolean bold = font.getBoolean(1);
                if (bold) {
                    f = com.tristit.controller.AppController.bitmapFonts.getFont("Lucida_b");
                } else {
                    int size = font.getInt(0);
                    switch (size) {
                        case 44:
                            f = com.tristit.controller.AppController.bitmapFonts.getFont("Lucida_s");
                            break;
                        case 45:
                            f = com.tristit.controller.AppController.bitmapFonts.getFont("Lucida");
                            break;
                        case 46:
                            f = com.tristit.controller.AppController.bitmapFonts.getFont("Lucida_l");
                            break;
                    }
                }
            }
            if (f != null) {
                s.setFont(f);
            }
        }
        
        // Background gradient
        if (att.has("bgGrad")) {
            JsonArray grad = att.getArray("bgGrad");
            // bgGrad is [type, start, end]. Types 31, 32 and 33 set a background type; 32, for
            // example, sets type 6. Any other type leaves the background type unchanged but still
            // sets the start and end colors.
            if (grad.size() >= 3) {
                int type = grad.getInt(0);
                int start = grad.getInt(1);
                int end = grad.getInt(2);
                
                switch (type) {
                    case 31:
                        s.setBgType((byte) 7);
                        break;
                    case 32:
                        s.setBgType((byte) 6);
                        break;
                    case 33:
                        s.setBgType((byte) 8);
                        break;
                }
                
                s.setGradientStart(start);
                s.setGradientEnd(end);
            }
        }
        
        // Margin
        if (att.has("margin")) {
            JsonArray m = att.getArray("margin");
            
            // Element 0 always sets side 0. With two elements, element 1 sets side 3. With three,
            // element 1 sets side 3 and element 2 sets side 2. With four, the four-argument setter
            // gets elements 0, 2, 3 and then 1, so [4,8,6,2] calls setMargin(4,6,2,8). A
            // one-element array sets only side 0.
            int value = m.getInt(0);
            s.setMargin(0, value);
            
            if (m.size() == 2) {
                value = m.getInt(1);
                s.setMargin(3, value);
            } else if (m.size() == 3) {
                int left = m.getInt(1);
                value = m.getInt(2);
                s.setMargin(3, left);
                s.setMargin(2, value);
            } else if (m.size() == 4) {
                int left = m.getInt(1);
                s.setMargin(value, m.getInt(2), m.getInt(3), left);
            }
        }
        
        // Padding
        if (att.has("padding")) {
            JsonArray p = att.getArray("padding");
            
            // Padding follows the margin scheme exactly; [1,2,3] sets side 0 to 1, side 3 to 2 and
            // side 2 to 3.
            int value = p.getInt(0);
            s.setPadding(0, value);
            
            if (p.size() == 2) {
                value = p.getInt(1);
                s.setPadding(3, value);
            } else if (p.size() == 3) {
                int left = p.getInt(1);
                value = p.getInt(2);
                s.setPadding(3, left);
                s.setPadding(2, value);
            } else if (p.size() == 4) {
                int left = p.getInt(1);
                s.setPadding(value, p.getInt(2), p.getInt(3), left);
            }
        }
        
        // Background image
        if (att.has("bgImage")) {
            JsonArray bgArr = att.getArray("bgImage");
            // Element 0 is the image URL. The callback receives the array, the URL and this Style,
            // and no failure callback is given.
            String imgUrl = bgArr.getString(0);
            
            // Create image callback for background
            BgImageCallback imageCallback = new BgImageCallback(this, bgArr, imgUrl, s);
            
            Thread thread = ResourceLoader.getInstance().loadImage(imgUrl, imageCallback, null);
            if (thread != null) {
                ResourceLoader.getInstance().startThread(thread);
            }
            
            // The optional third element sets placement without waiting for the image load. Codes
            // 21 and 27 to 30 set a background type, 22 to 26 set an image position, and 28, for
            // example, sets type 2. Other codes change nothing, and element 1 is not read here.
            if (bgArr.size() > 2) {
                int bgPos = bgArr.getInt(2);
                
                switch (bgPos) {
                    case 21:
                        s.setBgType((byte) 5);
                        break;
                    case 22:
                        s.setBgImagePosition((byte) -94);
                        break;
                    case 23:
                        s.setBgImagePosition((byte) -95);
                        break;
                    case 24:
                        s.setBgImagePosition((byte) -91);
                        break;
                    case 25:
                        s.setBgImagePosition((byte) -93);
                        break;
                    case 26:
                        s.setBgImagePosition((byte) -92);
                        break;
                    case 27:
                        s.setBgType((byte) 1);
                        break;
                    case 28:
                        s.setBgType((byte) 2);
                        break;
                    case 29:
                        s.setBgType((byte) 3);
                        break;
                    case 30:
                        s.setBgType((byte) 4);
                        break;
                }
            }
        }
        
        // Border
        if (att.has("border")) {
            JsonObject border = att.getObject("border");
            // border needs a type string. Only empty, line and round are recognized, matched with
            // case, unlike widget kind names; any other type leaves the border unchanged. line
            // needs thck, and its color defaults to 0. round needs w and h, with color defaulting
            // to 0 and out to false.
            if (border.has("type")) {
                String type = border.getString("type");
                if (type.equals("empty")) {
                    s.setBorder(Border.emptyBorder());
                } else if (type.equals("line")) {
                    int thick = border.getInt("thck");
                    int color = 0;
                    if (border.has("clr")) {
                        color = border.getInt("clr");
                    } 
                    
                    s.setBorder(Border.lineBorder(thick, color));
                } else if (type.equals("round")) {
                    int w = border.getInt("w");
                    int h = border.getInt("h");
                    int color = 0;
                    boolean out = false;
                    if (border.has("clr")) {
                        color = border.getInt("clr");
                    }
                    if (border.has("out")) {
                        out = border.getBoolean("out");
                    }
                    s.setBorder(Border.roundBorder(w, h, color, out));
                }
            }
        }
    }
    
    /**
     * Posts a UI update to the main thread
     */
    private void postUiUpdate() {
        // Only queues the task; the UI update itself runs wherever the UI thread executes serial
        // calls.
        UiThread.getInstance().callSerially(new UiUpdateTask(this));
    }

    /**
     * The static helpers from here on reach this builder's private state and methods, each taking
     * the builder explicitly. This one stores the key and returns the same value.
     */
    static String setLoadKey(FormBuilder builder, String loadKey) {
        builder.loadKey = loadKey;
        return loadKey;
    }

    /**
     * Replacing the table changes how later id lookups in applyComponentStyle resolve. A null
     * table turns lookups off, so inline style objects are used as given.
     */
    static JsonObject setStyleTable(FormBuilder builder, JsonObject styleTable) {
        builder.styleTable = styleTable;
        return styleTable;
    }

    static String getLoadKey(FormBuilder builder) {
        return builder.loadKey;
    }

    /**
     * Applies the attributes to builder.form, so the builder must already hold the target form, as
     * it does after buildForm. When this completes, it also hides the busy indicator and posts a
     * UI update.
     */
    static void applyFormAttributes(FormBuilder builder, JsonObject json) throws JsonException {
        builder.applyFormAttributes(json);
    }

    /**
     * Queues the label image assignment on the UI thread instead of making it on the calling
     * thread.
     */
    static void postLabelImage(FormBuilder builder, Label label, Image image) {
        UiThread.getInstance().callSerially(new LabelImageTask(builder, label, image));
    }

    /**
     * kind is passed to the task unchanged, together with the button and the image.
     */
    static void postButtonImage(FormBuilder builder, Button button, Image image, int kind) {
        UiThread.getInstance().callSerially(new ButtonImageTask(builder, kind, button, image));
    }

    /**
     * Builds a container with its layout, components and style from JSON
     */
    static Container buildContainer(FormBuilder builder, JsonObject json) throws JsonException {
        // The container is built like a panel in addComponents: layout first, then children
        // through the recursive call with it as host, then coordinates and style. It is returned
        // rather than attached, so no blyt_al is read for it and the caller decides where it goes.
        Container container = new Container();
        
        // Layout
        if (json.has("layout")) {
            int layout = json.getInt("layout");
            
            if (layout == 11) {
                container.setLayoutType(layout);
                container.setLayout(new FlowLayout());
            } else if (layout == 14) {
                container.setLayoutType(layout);
                container.setLayout(new BorderLayout());
            } else if (layout == 12) {
                container.setLayoutType(layout);
                container.setLayout(new GridLayout(1));
            } else if (layout == 13) {
                container.setLayoutType(layout);
                container.setLayout(new GridLayout(2));
            } else if (layout == 16) {
                container.setLayoutType(layout);
                int xWeight = json.getInt("lay_w");
                int yWeight = json.getInt("lay_h");
                container.setLayout(new GridBagLayout(xWeight, yWeight));
            } else if (layout == 15) {
                int clm = json.getInt("lay_c");
                int row = json.getInt("lay_r");
                container.setLayoutType(layout);
                container.setLayout(new TableLayout(row, clm));
            }
        }
        
        // Components within this container
        if (json.has("components")) {
            JsonArray components = json.getArray("components");
            for (int i = 0; i < components.size(); i++) {
                builder.addComponents(components.getArray(i), container);
            }
        }
        
        // Coordinates
        if (json.has("x")) {
            container.setX(json.getInt("x"));
        }
        if (json.has("y")) {
            container.setY(json.getInt("y"));
        }
        if (json.has("w")) {
            container.setW(json.getInt("w"));
        }
        if (json.has("h")) {
            container.setH(json.getInt("h"));
        }
        
        // Style
        if (json.has("style")) {
            builder.applyComponentStyle(json.getObject("style"), container);
        }
        return container;
    }

    static JsonObject getStyleTable(FormBuilder builder) {
        return builder.styleTable;
    }

    /**
     * Lets other code apply a style object to any Style through the same private attribute logic.
     */
    static void applyStyle(FormBuilder builder, Style style, JsonObject json) throws JsonException {
        builder.applyStyleAttributes(style, json);
    }

    /**
     * Cancels loading and shows the previous form on the stack, if any
     */
    static void goBack(FormBuilder builder) {
        // Stops any running load, then pops the top form. If another form remains, it becomes
        // builder.form and a UI update is queued. With a stack of [A, B], B is removed and A
        // becomes current. With [A], A is removed, nothing is posted, and form keeps its old
        // value.
        builder.cancelLoad();
        if (!FormStack.getInstance().isEmpty()) {
            FormStack.getInstance().pop();
            if (!FormStack.getInstance().isEmpty()) {
                // peek leaves the new top on the stack. Its element is cast to Form, so the stack
                // must hold forms for this to succeed.
                builder.form = (Form) FormStack.getInstance().peek();
                builder.postUiUpdate();
            }
        }
    }
}
