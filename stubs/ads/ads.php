[
  {"package": "com.example.sketch", "name": "Sketch", "description": "Turns photos into pencil sketches", "date": "2026-11-20 10:00:00"},
  {"package": "com.talvetor.mirror", "name": "Mirror", "description": "This app, which shows no ad of itself", "date": "2026-11-20 10:00:00"},
  {"package": "com.example.puzzle", "name": "Puzzle", "description": "Makes a jigsaw of any photo", "date": "2026-11-21 09:30:00"},
  {"package": "com.example.broken", "name": "Broken", "description": "An entry with a malformed date", "date": "yesterday"}
]
