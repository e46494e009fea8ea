// Placeholder for the home overlay page (index.js; the Weex bundles are not in this tree): the Weex stand-in renders an empty root for a page file that exists.
